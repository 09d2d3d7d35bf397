/*
 * Draws a timed splash sequence, one call per frame: each drawFrame call advances a counter,
 * clears the screen to black and centres a background image. For counter values 1–9 three images
 * sit still in a row. From 10 on, three other images move vertically toward their resting places,
 * each shown as a blurred image through a 60-pixel clip band until its motion ends, then as its
 * own image through a 100-pixel band. drawFrame returns 1 once the counter passes 55. loadImages
 * must run first to reset the counter and load the images; releaseImages drops them again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen
{
    private int frame;
    private Image logoImage = null;
    private Image backgroundImage = null;
    private Image cardImage1 = null;
    private Image cardImage2 = null;
    private Image fuzzyImage = null;
    private Image kongImage = null;
    private Image spImage = null;
 
    /**
     * 
     * @param gw 显示图形
     * @return 动画播放结束时返回1，否则返回0
     */
    public final int drawFrame(Graphics gw)
    {
        // After loadImages sets the counter to 0, the first call sees 1.
        frame++;
        gw.setClip(0, 0, LandlordCanvas.screenWidth, LandlordCanvas.screenHeight);//设置剪切的区域
        gw.setColor(0);
        gw.fillRect(0, 0, LandlordCanvas.screenWidth, LandlordCanvas.screenHeight);

        // Anchor 3 combines HCENTER and VCENTER, so every coordinate passed with it is an image
        // centre.
        gw.drawImage(this.backgroundImage, LandlordCanvas.screenWidth / 2, LandlordCanvas.screenHeight / 2, 3);
        int centerY = LandlordCanvas.screenHeight / 2;
        // Left edge of the centred background; the three image columns sit at fixed offsets from
        // it.
        int middleX = LandlordCanvas.screenWidth / 2 - this.backgroundImage.getWidth() / 2;
        if (this.frame >= 0 && this.frame < 10)
        {
            gw.drawImage(this.logoImage, middleX + 49, centerY, 3);
            gw.drawImage(this.cardImage1, middleX + 120, centerY, 3);
            gw.drawImage(this.cardImage2, middleX + 191, centerY, 3);
            return 0;
        }
        else
        {
            int step = this.frame - 10;
            // Speeds 30, 60 and 45 make the three images stop at steps 30, 15 and 20, where speed
            // × step reaches 900.
            int spY = centerY + computeSlide(30, step, 900, 60);
            int logoY = centerY + computeSlide(60, step, 900, 60);
            int kongY = centerY + computeSlide(45, step, 900, 60);

            Image spImg;
            int clipH1;
            // The switch uses >= 900 while computeSlide returns 0 only above 900; at exactly 900
            // the offset is 60 − 900 % 120 = 0, so the sharp image appears already at rest.
            if (30 * step >= 900)
            {
                spImg = this.spImage;
                clipH1 = 100;
            }
            else
            {
                clipH1 = 60;
                spImg = this.fuzzyImage;
            }
            Image logoImg;
            int clipH2;
            if (60 * step >= 900)
            {
                logoImg = this.logoImage;
                clipH2 = 100;
            }
            else
            {
                clipH2 = 60;
                logoImg = this.fuzzyImage;
            }
            Image kongImg;
            int clipH3;
            if (45 * step >= 900)
            {
                kongImg = this.kongImage;
                clipH3 = 100;
            }
            else
            {
                kongImg = this.fuzzyImage;
                clipH3 = 60;
            }
            // Each band starts 40 px above centre, hiding whatever part of the image lies outside
            // it.
            gw.setClip(0, centerY - 40, LandlordCanvas.screenWidth, clipH1);
            gw.drawImage(spImg, middleX + 49, spY, 3);
            gw.setClip(0, centerY - 40, LandlordCanvas.screenWidth, clipH2);
            gw.drawImage(logoImg, middleX + 120, logoY, 3);
            gw.setClip(0, centerY - 40, LandlordCanvas.screenWidth, clipH3);
            gw.drawImage(kongImg, middleX + 191, kongY, 3);
            // Counter 56 is step 46, after all three images have stopped.
            if (this.frame > 55)
            {
                return 1;
            }
            return 0;
        }
    }

    /**
     * 加载动画所需的图片
     */
    public final void loadImages()
    {
        frame = 0;
        // Images load only while logoImage is null; later calls just reset the counter until
        // releaseImages clears them.
        if (this.logoImage == null)
        {
            try
            {
                this.logoImage = Image.createImage("/logo/GLOGO.png");
                this.backgroundImage = Image.createImage("/logo/GBackGround.png");
                this.cardImage1 = Image.createImage("/logo/GCMCC1.png");
                this.cardImage2 = Image.createImage("/logo/GCMCC2.png");
                this.fuzzyImage = Image.createImage("/logo/GFUZZY.png");
                this.kongImage = Image.createImage("/logo/KONG.png");
                this.spImage = Image.createImage("/logo/SP.png");
            }
            catch (IOException e)
            {
                // Loading stops at the first failing file; images loaded before it stay set.
                e.printStackTrace();
            }
        }
    }
    /**
     * 释放动画所需的图片
     */
    public final void releaseImages()
    {
        this.logoImage = null;
        this.backgroundImage = null;
        this.cardImage1 = null;
        this.cardImage2 = null;
        this.fuzzyImage = null;
        this.kongImage = null;
        this.spImage = null;
    }
    
    // 计算图片滑动的纵向偏移，超过900后停止
    private static int computeSlide(int speed, int step, int limit, int range)
    {
        // % binds tighter than −, so the offset is 60 − (speed × step mod 120): speed 30 gives 60,
        // 30, 0, −30, 60 for steps 0–4, repeating until speed × step exceeds limit.
        return speed * step > limit ? 0 : 60 - speed * step % 120;
    }
}
