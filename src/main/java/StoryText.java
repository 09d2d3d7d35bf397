/*
 * Holds the game's fixed Chinese text as public static arrays filled once by the static
 * initializer: four story scenes, four rules pages, five rows of short character remarks and five
 * hint phrases. Callers read the arrays directly by index. charsPerLine computes how many
 * characters fit in 150 pixels for a given font; the constructor does nothing.
 */
import javax.microedition.lcdui.Font;

public final class StoryText {

 
  /**
   * Each inner array is one scene: the first string is narration, the rest are spoken lines, nine
   * or ten strings per scene.
   */
  public  static String[][] storyLines;
  public  static String[] rulesText ;//游戏说明
  public  static String[][] dialogLines;//人物对话
  /**
   * Five short phrases with no line breaks, indexed 0–4.
   */
  public static String[] hintTexts =  //提示语
  {"得过且过喽","先让你走啦","顺水推舟吧","这个真没有","我先吃饭！"};
  private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
  // 150像素宽度内每行可显示的字数
  public static int charsPerLine (Font font, int defaultWidth) {
	  // Width is measured on one wide Chinese character, and defaultWidth is not read: a 15-pixel
	  // glyph gives 150 / 15 = 10 characters per line.
	  return 150 / font.charWidth('牛');
	}
static{
	  // Runs once when the class loads, so all arrays are filled before any caller reads them.
	  storyLines = new String[][] //情景对话
	  {
		  {
			  "美丽的乡村小路上，牛宝儿骑在牛背上吹着牧笛徐徐的向上走着，在夕阳的照耀下，映衬出好一幅田园牧歌。忽然笛声一顿，耳边传来一阵的哭声，循声看去，原来一个小女孩在哭。牛宝儿心下奇怪，走上前去",
			  "哎，这不甜妞儿么？你哭什么啊？",
			  "吕秀才把我的糖葫芦拿跑了，呜....", 
			  "那我帮你要回来怎么样？",
			  "你？那好，你真想帮忙的话，我得考验考验你！",
			  "汗！帮个忙还要考验？好吧，你要考什么？",
			  "斗地主，如果你能赢了我，就可以帮我去赢回糖葫芦！",
			  "原来是玩牌输了！你找对人啦，我可是小赌圣转世！",
			  "是么？！等你赢了我再说吧！"
		  }, 
		  {
			  "牛宝儿赢了甜妞儿，他俩一并来到了秀才家！",
			  "你是赢了甜妞糖葫芦的吕秀才？", 
			  "我是，你是谁？",
			  "我是牛宝儿，人称小赌圣！",
			  "你想拿回糖葫芦也不难，赢了我。怎么样？",
			  "很简单嘛，没问题来吧！",
			  "这么大人不至于输了串糖葫芦就郁闷了吧？",
			  "你懂什么，要不是地主周泼皮把我家牛赢跑了我至于吗我！",
			  "原来是这样，这样吧，我帮你去把牛赢回来！"
		  }, 
		  {
			  "牛宝儿与吕秀才找了地主家",
			  "周泼皮在么?",
			  "什么事？",
			  "我是来找你斗地主的，听说你很厉害呀！",
			  "我就是在世赌圣！",
			  "是么？我有两头牛咱们玩两局！",
			  "好啊！不过你输了可别哭鼻子耍赖噢！",
			  "君子一言，驷马难追！你别耍赖就成。",
			  "（嘿嘿~~~真是天上掉馅饼，今天我红运当头！牛啊，我来了！）"
		  }, 
		{
			  "牛宝儿赢了地主之后，愉快的放牛回家....",
			  "手里有好几头牛的感觉，真棒！",
			  "站住！你是牛宝儿！？", 
			  "你是？",
			  "我是周嫂，听说你赢了我家老头的牛？",
			  "你家？周嫂？噢.....周泼皮噢，是这么回事。",
			  "能赢我老头的没几个，看来你有两下子，跟我玩玩如何？",
			  "好呀，没问题。人品好，牌品自然就好！",
			  "哈哈，我手里有点财宝，跟你赌我们家的牛，如何？",
			  "看来不跟你玩，你是不让我走了。好吧，准备好噢！"
		  }
	  };
	  // Four pages in order: introduction, controls, card rules, and item-buying notes; "\n" marks
	  // line breaks inside a page.
	  rulesText = new String[] {
			  //简介
			  "取材于中国古代乡村生活元素，以玩纸牌的方式去表现代表地主阶层和农民阶层之间的矛盾。独特的水墨风景，优美的田园风光，牛娃，秀才，地主共同演绎一幅游戏画卷。" +
			  "\n这是一个没有硝烟的斗争，情景模式中牛娃智斗地主，牛娃要通过自己的聪明才智通过各个关卡。挑战模式里，你可以积累自己的积分，让人在纸牌游戏的争斗中感受到乐趣。",
			  //操作说明
			  "方向键（上下）/数字键2 8:\n" +
			  "挑牌\n" +
			  "方向键（左右）/数字键4 6 ：\n" +
			  "选牌\n" +
			  "确认键/数字键5:\n" +
			  "出牌/过牌\n" +
			  "偷牌：*键\n" +
			  "换牌：0键\n" +
			  "炸弹：#键",

			  //游戏规则
			  "牌点大小：\n" +
			  "大怪>小怪>2>A>K>Q>j>10>9>8>7>6>5>4>3\n" +
			  "允许牌型: \n" +
			  "火箭：大小怪（最大的牌）\n" +
			  "炸弹：4张相同的牌\n" +
			  "单张（6）对子（66）三张（666）\n" +
			  "三带一/二（666+3/666+33）\n" +
			  "四带二（6666+3+5/6666+33+55）\n" +
			  "单顺：最少5连（3+4+5+6+7）\n" +
			  "双顺：最少3连（33+44+55）\n" +
			  "三顺：最少2连（555+666+33+44/555+666+3+4）\n" +
			  "注：单顺、双顺、三顺的连续牌不包括2和打小怪。",
			  //注意事项
			  "在情景模式中，玩家可以用金币来购买道具！但是每种道具只能持有一个！随着剧情的发展道具的价格会有所变动。",
	  };

		  
	  // Five rows of five remarks each; rows 0 and 1 differ only in their first entry, and rows 2
	  // and 4 are identical.
	  dialogLines = new String[][]
          {
           {"一寸光阴一头牛啊","时光不等人啊！", "喂！出牌啦！", "好牌不是吹的", "快点噢！"},
           {"过年我要吃牛肉", "时光不等人啊！", "喂！出牌啦！", "好牌不是吹的", "快点噢！"},
           {"时光不等人啊！", "臀结就是力量","书中自有黄金屋","知识才是生产力","过年吃牛肉"},
           {"地主家也没有余粮呀","一寸光阴一头牛啊", "地主婆等我吃饭呢","快点噢！","不要浪费时间"},
           {"时光不等人啊！", "臀结就是力量","书中自有黄金屋","知识才是生产力", "过年吃牛肉"}
          };
  }
  
  public StoryText(){
  }
}
