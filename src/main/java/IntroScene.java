/*
 * Plays the opening animation: a cattle sprite, a boy sprite and three note sprites walk in from
 * the left, the sky and ground scroll, a bird descends, and the title is uncovered a few pixels
 * per call. drawMainScene advances frameCount and moves the figures, while drawBackground,
 * drawTitle and drawBird read the positions it leaves in skyX, groundX and the sprites. Progress
 * leaves through two LandlordCanvas flags: introSkippable once the whole title is shown, and
 * introPhaseTwo once the cattle walks past the right edge.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScene {
    Image skyImage = null;
    Image groundImage = null;
    Image hillImage = null;
    Image boyImage = null;
    Image cattleImage = null;
    Image titleUpImage = null;
    Image titleMidImage = null;
    Image anyoneImage = null;
    private Image yanquanImage;
    Image birdImage;
    Image noteImage;
    private AnimatedSprite[] notes;
    private AnimatedSprite birdSprite;
    AnimatedSprite cattleSprite;
    AnimatedSprite boySprite;
    private int yanquanX;
    private int yanquanY;
    private int cattleX;
    private int cattleY;
    private int boyX;
    private int boyY;
    private int skyX;
    private int groundX;
    private int frameCount;
    private int scrollSpeed;
    /**
     * Pixel height of the title clip; it grows by 3 on every drawTitle call and is never reset.
     */
    private int titleReveal;
    private int birdX;
    private int birdY;
    private int[] notesOffsetX;
    private int[] notesOffsetY;
    /**
     * Bird animation counter, bumped on even frameCount by both drawBird and drawMainScene, so
     * calling both in one frame advances it twice.
     */
    private int animTick;

    public IntroScene() {
        this.notes = new AnimatedSprite[3];
        // Each note sits this far left of and above the boy's top-left corner.
        this.notesOffsetX = new int[]{24, 39, 56};
        this.notesOffsetY = new int[]{6, 0, 12};
        this.animTick = 0;
        this.frameCount = 0;
        this.scrollSpeed = 4;
        this.skyX = 0;
        this.groundX = 0;
        this.cattleX = -80;
        this.cattleY = 245;
        // The boy starts 30 px right of and 23 px above the cattle, and both later move by the
        // same amounts, so the offset holds.
        this.boyX = this.cattleX + 30;
        this.boyY = this.cattleY - 23;
        this.yanquanX = 173;
        this.yanquanY = 28;
        this.birdX = -120;
        this.birdY = 125;
        this.noteImage = loadImage("note");
        this.birdImage = loadImage("bird");
        this.skyImage = loadImage("back_up");
        this.groundImage = loadImage("back_down");
        this.hillImage = loadImage("back_people");
        this.boyImage = loadImage("person_boy");
        this.cattleImage = loadImage("cattel");
        this.titleUpImage = loadImage("title_up");
        this.titleMidImage = loadImage("title_mid");
        this.anyoneImage = loadImage("anyone");
        this.yanquanImage = loadImage("yanquan");
        this.birdSprite = new AnimatedSprite(this.birdImage, this.birdX, this.birdY, 4, 1);
        this.cattleSprite = new AnimatedSprite(this.cattleImage, this.cattleX, this.cattleY, 4, 1);
        this.boySprite = new AnimatedSprite(this.boyImage, this.boyX, this.boyY, 5, 1);
        new AnimatedSprite(this.yanquanImage, this.yanquanX, this.yanquanY, 3, 1);
        for (int i = 0; i < 3; ++i) {
            this.notes[i] = new AnimatedSprite(this.noteImage, this.boyX - this.notesOffsetX[i], this.boyY - this.notesOffsetY[i], 3, 1);
        }
        // Starting the notes on frames 0, 1 and 2 keeps them out of step when all three advance
        // together.
        for (int j = 0; j < 3; ++j) {
            this.notes[j].setFrame(j);
        }
    }

    /**
     * Reads /ani/<name>.png from the jar; on any failure it prints the error and returns null.
     */
    private static Image loadImage(final String name) {
        Image img = null;
        try {
            img = Image.createImage("/ani/" + name + ".png");
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("img is null");
        }
        return img;
    }

    public final void drawBackground(final Graphics g) {
        // The ground sits directly below the sky image, and the hill is drawn 240 px right of the
        // ground and 20 px into the sky, so it enters from the right edge as groundX falls.
        g.drawImage(this.skyImage, this.skyX, 0, 0);
        g.drawImage(this.groundImage, this.groundX, this.skyImage.getHeight(), 0);
        g.drawImage(this.hillImage, this.groundX + 240, this.skyImage.getHeight() - 20, 0);
    }

    public final void drawTitle(final Graphics g) {
        // The upper title is uncovered from the top down; the middle title starts after 109 px (37
        // calls) and the prompt after 225 px (76 calls).
        this.titleReveal += 3;
        g.setClip(24, 18, 39, this.titleReveal);
        g.drawImage(this.titleUpImage, 24, 18, 0);
        if (this.titleReveal > 109) {
            g.setClip(65, 45, 38, this.titleReveal - 109);
            g.drawImage(this.titleMidImage, 65, 45, 0);
        }
        if (this.titleReveal > 225) {
            LandlordCanvas.introSkippable = true;
            // The prompt blinks, showing when titleReveal mod 17 exceeds 5: 228 gives 7 and is
            // shown, 240 gives 2 and is hidden.
            if (this.titleReveal % 17 > 5) {
                g.setClip(0, 0, 240, 320);
                g.drawImage(this.anyoneImage, 73, 274, 0);
            }
        }
        // Restoring the full 240x320 clip keeps later drawing from inheriting the reveal clip.
        g.setClip(0, 0, 240, 320);
    }

    public final void drawBird(final Graphics g) {
        if (this.frameCount % 2 == 0) {
            ++this.animTick;
        }
        // The bird moves here only after the ground has scrolled past -220; while y < 151 and x is
        // from 66 to 111, both of the first two moves apply, giving 3 px per call on each axis.
        if (this.groundX < -220) {
            if (this.birdSprite.getX() < 112 && this.birdSprite.getY() < 192) {
                this.birdSprite.move(2, 2);
            }
            if (this.birdSprite.getX() > 65 && this.birdSprite.getY() < 151) {
                this.birdSprite.move(1, 1);
            }
            if (this.birdSprite.getX() == 112 && this.birdSprite.getY() < 192) {
                this.birdSprite.move(0, 1);
            }
            if (this.birdSprite.getY() == 112 && this.birdSprite.getY() == 192) {
                this.birdSprite.move(0, 0);
            }
        }
        // Frame 0 is drawn once the bird is at or past (112, 192); until then frames 1 to 3 cycle
        // with animTick.
        if (this.birdSprite.getX() >= 112 && this.birdSprite.getY() >= 192) {
            this.birdSprite.drawFrame(g, 0);
        } else {
            this.birdSprite.drawFrame(g, this.animTick % 3 + 1);
        }
    }

    public final void drawMainScene(final Graphics g) {
        // skyX starts at 0 and only falls, so the skyX test always holds and cattleStopped is true
        // exactly while the cattle is left of x 55.
        boolean cattleStopped = this.skyX < 60 && this.cattleSprite.getX() < 55;
        final boolean boyStopped = this.groundX < -235;
        int boyFrame = 0;
        ++this.frameCount;
        if (this.frameCount % 3 == 0) {
            this.cattleSprite.nextFrame();
            // The boy shows frame 1 only when frameCount is 3 mod 6, as at 3, 9 and 15, and frame
            // 0 otherwise.
            boyFrame = this.frameCount % 2;
        }
        if (this.frameCount % 5 == 0) {
            this.notes[0].nextFrame();
            this.notes[1].nextFrame();
            this.notes[2].nextFrame();
        }
        if (this.frameCount % 2 == 0) {
            ++this.animTick;
        }
        // There are three phases. First the figures walk in from -80 while the background holds.
        // When the cattle reaches 56 after 34 frames, the sky scrolls 1 px and the ground 4 px per
        // frame. Once groundX passes -235, at -236 after 59 more frames, the figures walk on to
        // the right.
        if (!cattleStopped && !boyStopped) {
            --this.skyX;
            this.groundX -= this.scrollSpeed;
        } else {
            this.cattleSprite.move(this.scrollSpeed, 0);
            this.boySprite.move(this.scrollSpeed, 0);
            for (int i = 0; i < 3; ++i) {
                this.notes[i].move(this.scrollSpeed, 0);
            }
            // The bird keeps pace while left of x 45 and above y 192, then descends diagonally 2
            // px at a time, and is pinned at (112, 193) once it reaches that corner.
            if (this.birdSprite.getX() < 45 && this.birdSprite.getY() < 192) {
                this.birdSprite.move(this.scrollSpeed, 0);
            }
            if (this.birdSprite.getX() > 45) {
                this.birdSprite.move(2, 2);
            }
            if (this.birdSprite.getX() >= 112 && this.birdSprite.getY() >= 192) {
                this.birdSprite.setPosition(112, 193);
                this.birdSprite.move(0, 0);
            }
        }
        // Passing x 240 ends the intro; the flag is set again on every later frame.
        if (this.cattleSprite.getX() > 240) {
            LandlordCanvas.introPhaseTwo = true;
            System.out.println("Animation is over");
        }
        this.cattleSprite.draw(g);
        this.boySprite.drawFrame(g, boyFrame);
        if (this.birdSprite.getX() >= 112 && this.birdSprite.getY() >= 192) {
            this.birdSprite.drawFrame(g, 0);
        } else {
            this.birdSprite.drawFrame(g, this.animTick % 3 + 1);
        }
        for (int j = 0; j < 3; ++j) {
            this.notes[j].draw(g);
        }
    }
}
