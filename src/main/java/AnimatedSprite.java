/*
 * Plays an animation from one image whose frames sit side by side, each image width / frameCount
 * pixels wide and the full image height. draw and drawFrame clip the Graphics to one frame-sized
 * rectangle at the sprite position and shift the image so the chosen frame lands inside it, then
 * restore a fixed 240×320 clip. nextFrame, setFrame, move and setPosition change the frame index
 * and position that later draw calls read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int x;
    private int y;
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Frame used by draw; nextFrame keeps it within 0..totalFrames-1, while setFrame stores any
     * value as given.
     */
    private int currentFrame;
    private int totalFrames;
   
    /**
     * 用单帧动画来制作一个序列动画
     * @param image 图形
     * @param startX x坐标
     * @param startY y坐标
     * @param frameCount 动画帧总数
     * @param totalFrames 未使用
     */
    public AnimatedSprite(Image image, int startX, int startY,int frameCount, int totalFrames)
    {
        this.image = image;
        this.x = startX;
        this.y = startY;
        // The frame count is taken from frameCount; the fifth argument is ignored.
        this.totalFrames = frameCount;
        this.viewWidth = 240;
        this.viewHeight = 320;
        // Integer division: a 200-pixel strip with 4 frames gives 50-pixel frames; a frameCount of
        // 0 throws ArithmeticException here.
        this.frameWidth = this.image.getWidth() / frameCount;
        this.frameHeight = this.image.getHeight();
    }
   /**
    * 绘制动画帧画面
    * @param gw 设置显示的图形
    */
    public final void draw(Graphics gw)
    {
        gw.setClip(this.x, this.y, this.frameWidth, this.frameHeight);//剪切出单帧区域
        // With 4 frames of 50 px, frame 2 shifts the image 100 px left, so its columns 100–149
        // fill the clip.
        int xBaseIndex = this.currentFrame % this.totalFrames * this.frameWidth;//x轴序列帧位置
        // Zero for any index below totalFrames; larger indexes shift the image up by whole frame
        // heights.
        int yBaseIndex = this.currentFrame / this.totalFrames * this.frameHeight;//y轴序列帧位置
        gw.drawImage(this.image, this.x - xBaseIndex, this.y - yBaseIndex, 0);
        // Resets the clip so drawing after this call is not confined to the frame rectangle.
        gw.setClip(0, 0, this.viewWidth, this.viewHeight);
    }
    /**
     * 跳转到单帧画面
     * @param gw 设置显示的图形
     * @param frameIndex 跳转的帧数
     */
    public final void drawFrame(Graphics gw, int frameIndex)
    {
        gw.setClip(this.x, this.y, this.frameWidth, this.frameHeight);
        int xOffset = frameIndex % this.totalFrames * this.frameWidth;
        int yOffset = frameIndex / this.totalFrames * this.frameHeight;
        gw.drawImage(this.image, this.x - xOffset, this.y - yOffset, 0);
        gw.setClip(0, 0, this.viewWidth, this.viewHeight);
    }
    /**
     *切换到下一帧 
     */

    public final void nextFrame()
    {
        // Increments, then wraps: with 4 frames, 3 becomes 0.
        this.currentFrame = ++this.currentFrame % this.totalFrames;
    }
    /**
     *设置当前帧数 
     */

    public final void setFrame(int frameIndex)
    {
        this.currentFrame = frameIndex;
    }
    /**
     *设置单帧动画的图像位移 
     * @param xPos x轴坐标
     * @param yPos y轴坐标
     */
    public final void move(int xPos, int yPos)
    {
        this.x += xPos;
        this.y += yPos;
    }
    /**
     *设置单帧动画的坐标位置
     * @param xPos x轴坐标
     * @param yPos y轴坐标
     */

    public final void setPosition(int xPos, int yPos)
    {
        this.x = xPos;
        this.y = yPos;
    }
    /**
     *返回单帧动画x轴坐标 
     */
    public final int getX()
    {
        return this.x;
    }

    /**
     *返回单帧动画y轴坐标 
     */
    public final int getY()
    {
        return this.y;
    }
}
