/*
 * Part of the stand-in server (see StandInServer): the sample books that the stand-in web sites
 * and the API answer from. Each book has a title, an author, a category and chapters with text;
 * a test may add chapters to see the app's update check find them.
 */
package com.standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class Library {
    public static final class Chapter {
        public final int number;
        public final String title;
        public final List<String> paragraphs;

        Chapter(int number, String title, List<String> paragraphs) {
            this.number = number;
            this.title = title;
            this.paragraphs = paragraphs;
        }
    }

    public static final class Book {
        public final int id;
        public final String title;
        public final String author;
        public final String category;
        public final String intro;
        public final boolean finished;
        public final int clicks;
        final List<String> lines;
        public final List<Chapter> chapters = new ArrayList<>();
        public long updated;

        Book(int id, String title, String author, String category, String intro, boolean finished, int clicks, long updated, List<String> lines) {
            this.id = id;
            this.title = title;
            this.author = author;
            this.category = category;
            this.intro = intro;
            this.finished = finished;
            this.clicks = clicks;
            this.updated = updated;
            this.lines = lines;
        }

        public Chapter latest() {
            return chapters.get(chapters.size() - 1);
        }

        /** Chapter n, counted from 1, or null. */
        public Chapter chapter(int n) {
            return n >= 1 && n <= chapters.size() ? chapters.get(n - 1) : null;
        }

        public String updateTime() {
            return String.format(Locale.ROOT, "%tF %<tR", updated);
        }
    }

    private static final String[] NUMERALS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TITLE_WORDS = {"初入", "夜行", "风起", "旧约", "相逢", "远行", "归来", "疑云", "决断", "破晓", "余波", "新程"};

    private final List<Book> books = new ArrayList<>();

    Library() {
        add(new Book(1, "青山剑客", "林远", "武侠", "少年林七离开青山，背着一把旧剑走进江湖，一路结识朋友，也一路看清人心。", false, 9200,
                1_796_000_000_000L, List.of(
                "山路弯弯，晨雾还没有散去，林七背着那把旧剑，一步一步走下青山。",
                "他回头望了一眼山顶的茅屋，师父说过，江湖很大，大到足够让一个人忘记来路。",
                "镇口的茶棚里坐着几个赶路的商人，他们低声议论着城里新来的那位剑客。",
                "林七要了一碗粗茶，听他们说那剑客一夜之间连败七人，却从不留下姓名。",
                "傍晚时分，天边压来一片乌云，雨点打在青石板上，溅起细小的水花。",
                "他在破庙里生起一堆火，火光映着墙上斑驳的壁画，画里也有一个背剑的人。",
                "夜深了，庙外传来脚步声，轻得像猫，却逃不过林七从小练出来的耳朵。",
                "来人推门而入，抖落身上的雨水，笑着说这场雨来得正好，正好留客。")), 30);
        add(new Book(2, "星海归途", "苏晚", "科幻", "远航船“归途号”在星海深处失去联络，领航员苏宁必须在燃料耗尽前找到回家的航线。", false, 7600,
                1_797_000_000_000L, List.of(
                "舷窗外是无边的黑暗，只有远处几颗恒星安静地燃烧，像是被人遗忘的灯。",
                "苏宁把最后一段航行日志存进主机，屏幕上的数字一行一行跳动，没有一行是好消息。",
                "船上的人工智能提醒她，燃料只够再做三次跃迁，每一次都必须算得分毫不差。",
                "她想起出发那天，港口里挤满了送行的人，每个人都相信归途号会准时回来。",
                "舱壁轻轻震动，那是引擎在低声抱怨，也是这艘老船还活着的证明。",
                "她调出星图，一条细细的航线在群星之间亮起来，通向一个没有名字的星系。",
                "如果计算没有错，那里有一颗可以补给的冰质卫星，也有回家的最后机会。",
                "苏宁深吸一口气，按下确认键，整艘船在沉默中转向，驶入更深的星海。")), 12);
        add(new Book(3, "长安夜雨", "陈默", "历史", "长安城里一场夜雨，一桩旧案，一个不肯低头的小吏。", true, 5100,
                1_795_000_000_000L, List.of(
                "长安的雨下了三天，坊门早早关闭，街上只剩下巡夜的更夫和他手里昏黄的灯笼。",
                "小吏周澄抱着一摞卷宗走过朱雀大街，雨水顺着他的斗笠边缘不停地滴落。",
                "卷宗里夹着一张旧纸，纸上的字迹已经模糊，却仍能看出一个人的名字。",
                "那个名字十年前就该从案卷里消失，如今却又出现在刑部的案头上。",
                "他在酒肆里坐下，要了一壶热酒，听邻桌的人说起西市失火的旧事。",
                "酒肆的老板娘说，那场火烧了整整一夜，火光照亮了半个长安城。",
                "周澄放下酒杯，心里已经有了答案，只是这个答案会让很多人睡不着觉。",
                "他走出酒肆，雨还在下，长安城的夜很长，长得足够藏下许多秘密。")), 8);
        add(new Book(4, "极品刀客", "赵青", "武侠", "一把缺了口的柴刀，一个卖柴的少年，一场谁也没料到的比武。", false, 3000,
                1_794_000_000_000L, List.of(
                "天还没亮，阿木就背着柴刀上了后山，山道上的露水打湿了他的草鞋。",
                "他的柴刀缺了一个口，是爷爷留下的，砍起柴来却比镇上任何一把刀都快。",
                "镇上来了一群佩刀的人，说要在城隍庙前比武，胜者可以拿走一百两银子。",
                "阿木挑着柴从庙前经过，有人笑他的柴刀，说这也配叫刀。",
                "他没有说话，只是放下柴担，用那把缺口的刀劈开了擂台边的一根木桩。",
                "木桩的断口平得像镜子，围观的人忽然都安静下来，只剩下风吹旗子的声音。",
                "领头的刀客走下擂台，盯着那把柴刀看了很久，问他刀法是跟谁学的。",
                "阿木想了想，说是砍柴砍出来的，山上的树教会了他怎么找到最好下刀的地方。")), 6);
    }

    private void add(Book book, int chapterCount) {
        books.add(book);
        for (int i = 0; i < chapterCount; i++) addChapter(book);
    }

    /** Adds the next chapter to a book, its text made from the book's own lines, and marks the book updated. */
    public synchronized Chapter addChapter(Book book) {
        // Unlike a real novel, each chapter's text is the book's own fixed lines rather than
        // written prose. The first paragraph is the title word joined to the line at (n - 1), the
        // next come in turn from there, and then all the lines again in reverse. So a book of 8
        // lines gets 16 paragraphs in every chapter.
        int n = book.chapters.size() + 1;
        String title = "第" + numeral(n) + "章 " + TITLE_WORDS[(n - 1) % TITLE_WORDS.length];
        List<String> paragraphs = new ArrayList<>();
        paragraphs.add(title.substring(title.indexOf(' ') + 1) + "。" + book.lines.get((n - 1) % book.lines.size()));
        int size = book.lines.size();
        for (int i = 1; i < size; i++) paragraphs.add(book.lines.get((n - 1 + i) % size));
        for (int i = 0; i < size; i++) paragraphs.add(book.lines.get((n - 1 + size - i) % size));
        Chapter chapter = new Chapter(n, title, Collections.unmodifiableList(paragraphs));
        book.chapters.add(chapter);
        // Each added chapter moves the update time forward by exactly one hour (3,600,000 ms). So
        // a book built with 30 chapters reads 30 hours after the value it was given.
        book.updated += 3_600_000L;
        return chapter;
    }

    static String numeral(int n) {
        if (n <= 10) return NUMERALS[n];
        if (n < 20) return "十" + NUMERALS[n % 10];
        return NUMERALS[n / 10] + "十" + (n % 10 == 0 ? "" : NUMERALS[n % 10]);
    }

    public synchronized List<Book> all() {
        return new ArrayList<>(books);
    }

    public synchronized Book book(int id) {
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    /** The book with this id text, or null when it is not a known number. */
    public Book book(String id) {
        try {
            return book(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized Book byTitle(String title, String author) {
        for (Book b : books) if (b.title.equals(title) && (author == null || author.isEmpty() || b.author.equals(author))) return b;
        return null;
    }

    /** Books whose title or author holds the words of the query, less search noise such as 最新章节. */
    public synchronized List<Book> search(String query) {
        String q = query == null ? "" : query.replace("最新章节", "").replace("最新章節", "").replace("小说", "").trim();
        List<Book> found = new ArrayList<>();
        if (q.isEmpty()) return found;
        for (Book b : books) {
            boolean all = true;
            for (String word : q.split("\\s+")) {
                if (!b.title.contains(word) && !b.author.contains(word)) all = false;
            }
            if (all) found.add(b);
        }
        return found;
    }

    public synchronized List<Book> byCategory(String category) {
        List<Book> found = new ArrayList<>();
        for (Book b : books) if (b.category.equals(category)) found.add(b);
        return found;
    }
}
