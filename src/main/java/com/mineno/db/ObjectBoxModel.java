package com.mineno.db;

import com.mineno.db.browser.BlockADEntityInfo;
import com.mineno.db.browser.BlockRuleEntityInfo;
import com.mineno.db.browser.BlockRuleListEntityInfo;
import com.mineno.db.browser.BookMarkEntityInfo;
import com.mineno.db.browser.PageHistoryEntityInfo;
import com.mineno.db.browser.QuickStartEntityInfo;
import com.mineno.db.browser.SearchHistoryEntityInfo;
import com.mineno.db.browser.SiteRankEntityInfo;
import com.mineno.db.browser.VideoInfoEntityInfo;
import com.mineno.db.sp.SpItemEntityInfo;
import com.mineno.db.video.DramaSerialEntityInfo;
import com.mineno.db.video.SerialEntityInfo;
import com.mineno.repository.model.BookEntityInfo;
import com.mineno.repository.model.ChapterEntityInfo;
import com.mineno.repository.model.HistoryEntityInfo;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Schema for all sixteen entities. Each define method passes, per entity and per property, a
 * number together with a 64-bit value, and these must stay in step with the matching EntityInfo
 * classes.
 */
public abstract class ObjectBoxModel {
    private static void defineBlockAD(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("BlockAD");
        // The second pair repeats the number and value of scripts, the highest-numbered property
        // here; every define method below follows this rule, e.g. Book with dirty at 29.
        entityBuilder.e(5, 955157499639834521L).f(6, 7717674875050881600L);
        entityBuilder.d(1);
        // _id carries number 1 and flag 1 in every entity.
        entityBuilder.g("_id", 6).d(1, 2274889237059102917L).c(1);
        // (0 | 2048) | 32 equals 2080, the value other entities pass directly, e.g. BlockRuleList
        // name and HostScore host.
        entityBuilder.g("host", 9).d(2, 440633856659483027L).c(((0 | 2048) | 32)).e(6, 966067062807998167L);
        entityBuilder.g("blockHosts", 9).d(3, 7865869257543271311L).c(2);
        entityBuilder.g("blockUrls", 9).d(4, 7930672220701221755L).c(2);
        entityBuilder.g("blockNodes", 9).d(5, 8277942395059077032L).c(2);
        entityBuilder.g("scripts", 9).d(6, 7717674875050881600L).c(2);
        entityBuilder.c();
    }

    private static void defineBlockRule(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("BlockRule");
        entityBuilder.e(6, 7014746791808153314L).f(4, 1806789139905394740L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 3033903262332984586L).c(1);
        // of and host here pass 2048 without the 32 that BlockAD host adds.
        entityBuilder.g("of", 9).d(2, 6626812692275797862L).c((0 | 2048)).e(7, 1957290015603555040L);
        entityBuilder.g("enable", 1).d(3, 1026250325108374102L).c((0 | 8)).e(8, 1862640224657269280L);
        entityBuilder.g("host", 9).d(4, 1806789139905394740L).c((0 | 2048)).e(9, 1220117267766714251L);
        entityBuilder.c();
    }

    private static void defineBlockRuleList(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("BlockRuleList");
        entityBuilder.e(7, 2465192818598942958L).f(5, 8980057245710075212L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 3380263330962250449L).c(1);
        entityBuilder.g("name", 9).d(2, 8384703432876842491L).c(2080).e(10, 4075063431770519861L);
        entityBuilder.g("url", 9).d(3, 5340136038621359341L).c(2080).e(11, 5191569546207646218L);
        entityBuilder.g("enable", 1).d(4, 8706393921990400788L);
        entityBuilder.g("rule_count", 5).d(5, 8980057245710075212L);
        entityBuilder.c();
    }

    private static void defineBook(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("Book");
        entityBuilder.e(1, 3980964185824656700L).f(29, 4073889389413797476L);
        entityBuilder.d(1);
        // Call order does not follow numbering: dirty is 29 yet comes first, and no Book property
        // uses 12, so numbers cannot be taken as call positions.
        entityBuilder.g("dirty", 1).d(29, 4073889389413797476L);
        entityBuilder.g("lastModify", 6).d(27, 6016698463281110153L);
        entityBuilder.g("isDeleted", 1).d(28, 666818816718514975L);
        entityBuilder.g("_id", 6).d(1, 7529552724113742661L).c(1);
        entityBuilder.g("id", 9).d(2, 2253203412050775096L).c(2080).e(1, 5460868464314391362L);
        entityBuilder.g("sid", 9).d(23, 871835821320911364L);
        entityBuilder.g("source", 9).d(3, 1756327296016950150L);
        entityBuilder.g("name", 9).d(4, 7878515235424083132L);
        entityBuilder.g("author", 9).d(5, 8303908745621268065L);
        entityBuilder.g("img", 9).d(15, 3581761506717554081L);
        entityBuilder.g("desc", 9).d(6, 5809914090506943074L);
        entityBuilder.g("tags", 9).d(20, 8866435601649380693L).c(2);
        entityBuilder.g("infoUrl", 9).d(21, 1198130811670257157L);
        entityBuilder.g("lastChapterName", 9).d(7, 4487600267401233316L);
        entityBuilder.g("lastChapterId", 9).d(8, 1241786697703585232L);
        entityBuilder.g("version", 9).d(9, 2915237364803069011L);
        entityBuilder.g("tobe_version", 9).d(10, 2695763308440424322L);
        entityBuilder.g("status", 5).d(11, 6753470472702822278L);
        entityBuilder.g("ext", 9).d(22, 3137810663374354992L).c(2);
        entityBuilder.g("chapterCount", 5).d(13, 1503550776490757112L);
        entityBuilder.g("updated", 1).d(14, 7529541926596737218L);
        entityBuilder.g("sort", 5).d(16, 6635410149455479590L);
        entityBuilder.g("inBookShelf", 1).d(17, 1415300555205817458L);
        entityBuilder.g("read_position", 5).d(18, 8895389755215733213L);
        entityBuilder.g("read_position_offset", 5).d(19, 6451307615926525727L);
        entityBuilder.g("isLocal", 1).d(24, 5035660648334814923L);
        entityBuilder.g("charset", 9).d(26, 9160192454962800132L);
        entityBuilder.g("path", 9).d(25, 5994584032586843542L);
        entityBuilder.c();
    }

    private static void defineBookMark(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("BookMark");
        entityBuilder.e(8, 4691597283553123245L).f(9, 6991061417745748063L);
        entityBuilder.d(1);
        entityBuilder.g("dirty", 1).d(9, 6991061417745748063L);
        entityBuilder.g("lastModify", 6).d(6, 6371337587132511071L);
        entityBuilder.g("isDeleted", 1).d(7, 4948213777799956973L);
        entityBuilder.g("_id", 6).d(1, 8247135406363419304L).c(1);
        entityBuilder.g("id", 9).d(8, 7432487038284010772L);
        entityBuilder.g("time", 6).d(2, 6538663428304804027L);
        entityBuilder.g("title", 9).d(3, 4857979164522833405L);
        entityBuilder.g("url", 9).d(4, 7127623480043678247L).c(2080).e(12, 6623238862188756042L);
        entityBuilder.g("dir", 9).d(5, 7361822258252133043L);
        entityBuilder.c();
    }

    private static void defineChapter(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("Chapter");
        entityBuilder.e(2, 5653845525919462673L).f(19, 8092411383317960202L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 3444595645416722073L).c(1);
        entityBuilder.g("index", 6).d(2, 1999392519328796429L).c((0 | 8)).e(2, 2886278295880700400L);
        entityBuilder.g("book_id", 9).d(3, 4921210117093525094L).c((0 | 2048)).e(3, 6184521974282862259L);
        entityBuilder.g("id", 9).d(4, 262243701256033807L);
        entityBuilder.g("sid", 9).d(16, 5629483596563745407L);
        entityBuilder.g("isHolder", 1).d(12, 1422788995150926915L);
        entityBuilder.g("name", 9).d(5, 7163869655965276291L);
        entityBuilder.g("cached", 1).d(6, 7998337640689934129L);
        entityBuilder.g("url", 9).d(7, 3564171160254206766L);
        entityBuilder.g("originUrl", 9).d(8, 3374875886972964290L);
        entityBuilder.g("updateTime", 6).d(9, 3866347677396970669L);
        entityBuilder.g("source", 9).d(10, 484604796620919118L);
        entityBuilder.g("pageUrl", 9).d(14, 5258774344910930174L);
        entityBuilder.g("pageIndex", 5).d(15, 8504739980620033195L);
        entityBuilder.g("ext", 9).d(13, 4728599225241037006L).c(2);
        entityBuilder.g("isLocal", 1).d(17, 4415369374724297521L);
        entityBuilder.g("offset_start", 5).d(18, 5022470181293257578L);
        entityBuilder.g("offset_end", 5).d(19, 8092411383317960202L);
        entityBuilder.c();
    }

    private static void defineDramaSerial(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("DramaSerial");
        entityBuilder.e(14, 6637444877798176682L).f(8, 1356529259929399827L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 7222716064247667768L).c(1);
        entityBuilder.g("id", 9).d(2, 7249592759243477896L).c(2080).e(18, 9099186530989388258L);
        entityBuilder.g("sid", 9).d(3, 3417770450246341833L);
        entityBuilder.g("source", 9).d(4, 2489384478705462967L);
        entityBuilder.g("name", 9).d(5, 4365490776397257762L);
        entityBuilder.g("type", 9).d(6, 3847405470171220770L);
        entityBuilder.g("infoUrl", 9).d(7, 8161193550045380363L);
        entityBuilder.g("update", 9).d(8, 1356529259929399827L);
        entityBuilder.c();
    }

    private static void defineHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("History");
        entityBuilder.e(4, 3132688346021407727L).f(14, 2315676948038439878L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 621636177258614839L).c(1);
        entityBuilder.g("id", 9).d(2, 3949900761295835322L).c(2080).e(5, 5913329757315181495L);
        entityBuilder.g("sid", 9).d(3, 1216114431742764222L);
        entityBuilder.g("source", 9).d(4, 6010842738354950639L);
        entityBuilder.g("name", 9).d(5, 7546639414425235348L);
        entityBuilder.g("author", 9).d(6, 476085078373916778L);
        entityBuilder.g("img", 9).d(7, 2961253199494535558L);
        entityBuilder.g("desc", 9).d(8, 6375523976095196996L);
        entityBuilder.g("tags", 9).d(9, 1032399343024892489L).c(2);
        entityBuilder.g("infoUrl", 9).d(10, 3315671232095377125L);
        entityBuilder.g("lastChapterName", 9).d(11, 5107176177226404933L);
        entityBuilder.g("ext", 9).d(12, 3493275841266455436L).c(2);
        entityBuilder.g("read_position", 5).d(13, 1314367595584688502L);
        entityBuilder.g("read_position_offset", 5).d(14, 2315676948038439878L);
        entityBuilder.c();
    }

    private static void defineHostScore(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("HostScore");
        // 17 equals HostScoreEntityInfo.getEntityId(); the d( ) numbers below, 1, 2, 3, 6, 4 and
        // 7, equal the second number of each Property there, in the same order.
        entityBuilder.e(17, 7835076872763834990L).f(7, 2246135858655381819L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 3803498329395324236L).c(1);
        entityBuilder.g("host", 9).d(2, 9120771046575193869L).c(2080).e(21, 709415706490767894L);
        entityBuilder.g("contentScore", 5).d(3, 6175208328017685949L);
        entityBuilder.g("times", 5).d(6, 4919643391119438072L);
        entityBuilder.g("netScore", 7).d(4, 3254962403449229719L);
        entityBuilder.g("lastUseTime", 6).d(7, 2246135858655381819L);
        entityBuilder.c();
    }

    private static void definePageHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("PageHistory");
        entityBuilder.e(9, 1320599851795573783L).f(8, 5401758005161083003L);
        entityBuilder.d(1);
        entityBuilder.g("dirty", 1).d(8, 5401758005161083003L);
        entityBuilder.g("lastModify", 6).d(5, 4299641871480073432L);
        entityBuilder.g("isDeleted", 1).d(6, 6789720896914001156L);
        entityBuilder.g("_id", 6).d(1, 576818247278951458L).c(1);
        entityBuilder.g("id", 9).d(7, 6596099303502981723L);
        entityBuilder.g("time", 6).d(2, 21286666366945799L);
        entityBuilder.g("title", 9).d(3, 427644839207805824L);
        entityBuilder.g("url", 9).d(4, 4487689469663745809L).c(2080).e(13, 1818049662867638671L);
        entityBuilder.c();
    }

    private static void defineQuickStart(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("QuickStart");
        entityBuilder.e(10, 1879965332190234644L).f(9, 556114245574089985L);
        entityBuilder.d(1);
        entityBuilder.g("dirty", 1).d(9, 556114245574089985L);
        entityBuilder.g("lastModify", 6).d(6, 878854502065878751L);
        entityBuilder.g("isDeleted", 1).d(7, 2232986848155460774L);
        entityBuilder.g("_id", 6).d(1, 839188215808090450L).c(1);
        entityBuilder.g("id", 9).d(8, 7566652109543854802L);
        entityBuilder.g("time", 6).d(2, 2536979762384280694L);
        entityBuilder.g("title", 9).d(3, 2481336630059814973L);
        entityBuilder.g("url", 9).d(4, 1243102886542029683L).c(2080).e(14, 2756263801981697978L);
        entityBuilder.g("sort", 5).d(5, 1578918258618823934L);
        entityBuilder.c();
    }

    private static void defineSearchHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SearchHistory");
        entityBuilder.e(11, 387783577288099336L).f(4, 6779949205716226270L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 6964920038055013551L).c(1);
        entityBuilder.g("time", 6).d(2, 8737154153316722617L);
        entityBuilder.g("data", 9).d(3, 8549036038752226331L).c((0 | 2048)).e(15, 9161661432048514145L);
        entityBuilder.g("type", 9).d(4, 6779949205716226270L).c(2);
        entityBuilder.c();
    }

    private static void defineSerial(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("Serial");
        entityBuilder.e(15, 7065462103139078114L).f(6, 2423363029350711358L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 5817020430365004953L).c(1);
        entityBuilder.g("id", 9).f("drama_id").d(2, 8616789416896649213L);
        entityBuilder.g("name", 9).d(3, 2111356896193971340L);
        entityBuilder.g("index", 5).d(4, 2700218474444025413L);
        entityBuilder.g("page", 9).d(5, 5990685405044113819L);
        entityBuilder.g("url", 9).d(6, 2423363029350711358L);
        entityBuilder.c();
    }

    private static void defineSiteRank(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SiteRank");
        entityBuilder.e(12, 1767019253514781404L).f(3, 553790554822013379L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 2641826395476825430L).c(1);
        entityBuilder.g("star", 6).d(2, 5053354609985059590L);
        entityBuilder.g("url", 9).d(3, 553790554822013379L).c(2080).e(16, 1348711756788801804L);
        entityBuilder.c();
    }

    private static void defineSpItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("SpItem");
        entityBuilder.e(19, 2770433978642451687L).f(4, 103713824799266760L);
        entityBuilder.d(1);
        entityBuilder.g("_id", 6).d(1, 875828547768015692L).c(1);
        // type and key each pass 2048 with their own e( ) number; key's 26 with its value is the
        // pair repeated in getModel.
        entityBuilder.g("type", 9).d(2, 3435342095703520671L).c((0 | 2048)).e(25, 4982495073524826115L);
        entityBuilder.g("key", 9).d(3, 493712328938011501L).c((0 | 2048)).e(26, 6281973824458950615L);
        entityBuilder.g("value", 9).d(4, 103713824799266760L);
        entityBuilder.c();
    }

    private static void defineVideoInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("VideoInfo");
        entityBuilder.e(13, 5883111230917178533L).f(15, 7821318339046500610L);
        entityBuilder.d(1);
        entityBuilder.g("dirty", 1).d(12, 1705240751929594481L);
        entityBuilder.g("lastModify", 6).d(13, 2624237033033332403L);
        entityBuilder.g("isDeleted", 1).d(14, 5675293599962503039L);
        entityBuilder.g("_id", 6).d(1, 2883207073484639477L).c(1);
        entityBuilder.g("id", 9).d(15, 7821318339046500610L);
        entityBuilder.g("time", 6).d(2, 2735081165813780207L);
        entityBuilder.g("title", 9).d(3, 1723123778944544546L);
        entityBuilder.g("page", 9).d(4, 5745517014350219433L);
        entityBuilder.g("url", 9).d(5, 2548262824200251674L).c(2080).e(17, 5327903741875879364L);
        entityBuilder.g("headers", 9).d(6, 2435145718482949339L).c(2);
        entityBuilder.g("preview", 9).d(7, 6230096201597393512L);
        entityBuilder.g("cache", 1).d(8, 2047877894571630516L);
        entityBuilder.g("cache_path", 9).d(9, 6660035844192206993L);
        entityBuilder.g("progress", 5).d(10, 2784478833383198608L);
        entityBuilder.g("size", 6).d(11, 1070343074549537554L);
        entityBuilder.c();
    }

    /**
     * Create a new store builder initialized with the model (schema) of all entities.
     */
    public static BoxStoreBuilder createStoreBuilder() {
        // The sixteen registrations below name the same entities, in the same alphabetical order,
        // as the define calls in getModel.
        BoxStoreBuilder storeBuilder = new BoxStoreBuilder(getModel());
        storeBuilder.f(BlockADEntityInfo.__INSTANCE);
        storeBuilder.f(BlockRuleEntityInfo.__INSTANCE);
        storeBuilder.f(BlockRuleListEntityInfo.__INSTANCE);
        storeBuilder.f(BookEntityInfo.__INSTANCE);
        storeBuilder.f(BookMarkEntityInfo.__INSTANCE);
        storeBuilder.f(ChapterEntityInfo.__INSTANCE);
        storeBuilder.f(DramaSerialEntityInfo.__INSTANCE);
        storeBuilder.f(HistoryEntityInfo.__INSTANCE);
        storeBuilder.f(HostScoreEntityInfo.__INSTANCE);
        storeBuilder.f(PageHistoryEntityInfo.__INSTANCE);
        storeBuilder.f(QuickStartEntityInfo.__INSTANCE);
        storeBuilder.f(SearchHistoryEntityInfo.__INSTANCE);
        storeBuilder.f(SerialEntityInfo.__INSTANCE);
        storeBuilder.f(SiteRankEntityInfo.__INSTANCE);
        storeBuilder.f(SpItemEntityInfo.__INSTANCE);
        storeBuilder.f(VideoInfoEntityInfo.__INSTANCE);
        return storeBuilder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // 19 with this value belongs to SpItem, the highest entity number defined below.
        modelBuilder.d(19, 2770433978642451687L);
        // 26 with this value is the one SpItem key passes to e( ), the highest such number among
        // all properties below.
        modelBuilder.e(26, 6281973824458950615L);
        modelBuilder.f(0, 0L);

        // Alphabetical by entity name, the same order createStoreBuilder registers the EntityInfo
        // instances in.
        defineBlockAD(modelBuilder);
        defineBlockRule(modelBuilder);
        defineBlockRuleList(modelBuilder);
        defineBook(modelBuilder);
        defineBookMark(modelBuilder);
        defineChapter(modelBuilder);
        defineDramaSerial(modelBuilder);
        defineHistory(modelBuilder);
        defineHostScore(modelBuilder);
        definePageHistory(modelBuilder);
        defineQuickStart(modelBuilder);
        defineSearchHistory(modelBuilder);
        defineSerial(modelBuilder);
        defineSiteRank(modelBuilder);
        defineSpItem(modelBuilder);
        defineVideoInfo(modelBuilder);

        return modelBuilder.a();
    }
}
