/*
 * Wraps one media Player built from a resource on the classpath: the constructor creates, realizes
 * and prefetches it and sets its loop count. Each public method returns early when player is null,
 * and exceptions inside the try blocks are swallowed. If creation throws, player stays null and
 * every method does nothing. stop rewinds to the start so the next play begins over, and close
 * releases the player and nulls it, after which the object is inert.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private Player player; //媒体播放器

    /**
     * 构造音播放对像，先把音频文件读到播放对像中去
     * 在播放前，对音频文件进行实现化、预读取，规划必要的
     * 资源使播放的时候能够立刻播放出来
     */
    public SoundPlayer(String audioFilePath, String mime, boolean loop) {
        //得到音频文件的路径
        try {
            // If this call throws, player is never assigned and stays null; if a later step
            // throws, player is already set but may not be prefetched.
            player = Manager.createPlayer(getClass().getResourceAsStream(audioFilePath), mime); //创建Player对像
            player.realize(); //实现化
            player.prefetch(); //预读取
            if (loop)
                player.setLoopCount( -1); //设置播放的重复次数为无限次
            else
                player.setLoopCount(1);
        } catch (Exception e) { //捕捉所有的异常
        }

    }

    /**
     * 开始播放音频
     */
    public final void play() {
        if (player == null) {
            return;
        }
        try {
            player.start(); //开始播放
        } catch (Exception e) {}
    }

    /**
     * 停止声音的播放
     *
     */
    public final void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop(); //停止播放
        } catch (Exception e) {}
        /**
         * 得到声音的状态，如果未实现化或已关闭则什么都不执行
         * 否则就把播放时间设置为 0 ，下次就从头开始播放
         */
        long mediaTime = 0;
        try {
            if (player.getState() == Player.UNREALIZED) {
                return;
            }
            if (player.getState() == Player.CLOSED) {
                return;
            }
            // Rewinding here is what makes play after stop start from the beginning rather than
            // resume.
            player.setMediaTime(mediaTime);
        } catch (Exception e) {}
    }

    /**
     * 关闭音频，释放内存 ，关闭音频播放对像
     */
    public final void close()
    {
        if ( player == null )
        {
            return;
        }

        try
        {
            /**
             * 如果音频仍在播放中，则停止播放
             * 释放播放对像所占用的资源
             * 然后针对播放对像调用 close() 方法关闭音频并释放资源
             * 最后把播放对像设置为 null ，等待垃圾收集器回收
             */
            if ( player.getState() == Player.STARTED )
            {
                // Only a started player is stopped; deallocate then runs before close.
                player.stop();
            }

            player.deallocate();
            player.close();
            // Nulling player sends later calls into the null guards; if stop, deallocate or close
            // throws, this line is skipped and player stays set.
            player = null;

        }
        catch (Exception e)
        { }
    }

    /**
     * 判断音频是否正在播放
     */
    public final boolean isPlaying()
    {
        if ( player == null )
        {
            return false;
        }
        /**
         * 如果音频正在播放返回 true ，否则为 false
         */
        if ( player.getState() == Player.STARTED )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 为播放音频设置音量
     * @param vol int
     */
    public final void setVolume( int vol )
    {
        if ( player == null )
        {
            return;
        }
        // getControl returns null when the player offers no volume control; the check below then
        // makes the call do nothing.
        VolumeControl vc = (VolumeControl)((Controllable) player).getControl("VolumeControl");
        if ( vc != null )
        {
            /**
             * 设置正确的音频播放音量
             * 音频为 0 表明静音， 100 为最大音量
             */
            vc.setLevel( vol );
        }
    }
}
