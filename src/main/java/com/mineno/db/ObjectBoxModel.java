/*
 * Builds the ObjectBox schema for sixteen stored entity types and hands out a store builder that
 * carries it. getModel first sets the global last entity, index and relation ids, then calls one
 * define method per entity. Each define method declares the entity's id pair, its highest property
 * id, and every property with a type code, id pair, flags and optional index id. getModel then
 * serializes everything to bytes. createStoreBuilder passes those bytes to a BoxStoreBuilder and
 * registers the matching EntityInfo instance for each entity, so the ids here and in each
 * EntityInfo class have to agree.
 */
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
 * The class is abstract and holds only static methods, so callers use it without an instance.
 */
public abstract class ObjectBoxModel {
    /**
     * Every define method follows the same pattern: open the entity with entity(name), give its id
     * pair and the pair of its highest property id, add each property, then close it with
     * entityDone before getModel starts the next entity.
     */
    private static void defineBlockAD(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BlockAD");
        // In each pair the first number is the id and the long is its uid. ObjectBox matches
        // entities and properties in an existing database by uid, so changing a uid makes the
        // store see a different entity or property. lastPropertyId repeats the pair of scripts,
        // property 6.
        entityBuilder.id(5, 955157499639834521L).lastPropertyId(6, 7717674875050881600L);
        entityBuilder.flags(1);
        // Flag 1 appears only on the _id properties, and each of them is type 6 with id 1. In
        // HostScoreEntityInfo the same kind of field is the id property.
        entityBuilder.property("_id", 6).id(1, 2274889237059102917L).flags(1);
        // Flags combine by bitwise OR: 0 | 2048 | 32 equals 2080, the value written as a single
        // number on most other indexed strings. Every property carrying bit 2048 or 8 gets an
        // indexId pair, and no other property does.
        entityBuilder.property("host", 9).id(2, 440633856659483027L).flags(((0 | 2048) | 32)).indexId(6, 966067062807998167L);
        // Flag 2 never appears on a property that has an index id anywhere in this model.
        entityBuilder.property("blockHosts", 9).id(3, 7865869257543271311L).flags(2);
        entityBuilder.property("blockUrls", 9).id(4, 7930672220701221755L).flags(2);
        entityBuilder.property("blockNodes", 9).id(5, 8277942395059077032L).flags(2);
        entityBuilder.property("scripts", 9).id(6, 7717674875050881600L).flags(2);
        entityBuilder.entityDone();
    }

    private static void defineBlockRule(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BlockRule");
        entityBuilder.id(6, 7014746791808153314L).lastPropertyId(4, 1806789139905394740L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 3033903262332984586L).flags(1);
        // BlockRule has three indexed fields, with index ids 7, 8 and 9. of and host carry 2048
        // alone, without the 32 that the 2080 strings add.
        entityBuilder.property("of", 9).id(2, 6626812692275797862L).flags((0 | 2048)).indexId(7, 1957290015603555040L);
        // Flag 8 is used here and on Chapter.index, on a type-1 and a type-6 property. Flag 2048
        // appears only on type-9 strings.
        entityBuilder.property("enable", 1).id(3, 1026250325108374102L).flags((0 | 8)).indexId(8, 1862640224657269280L);
        entityBuilder.property("host", 9).id(4, 1806789139905394740L).flags((0 | 2048)).indexId(9, 1220117267766714251L);
        entityBuilder.entityDone();
    }

    /**
     * BlockRuleList uses property ids 1 to 5 in listing order, so its last property listed is also
     * its highest id.
     */
    private static void defineBlockRuleList(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BlockRuleList");
        entityBuilder.id(7, 2465192818598942958L).lastPropertyId(5, 8980057245710075212L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 3380263330962250449L).flags(1);
        // Both name and url carry 2080 and get separate indexes, 10 and 11.
        entityBuilder.property("name", 9).id(2, 8384703432876842491L).flags(2080).indexId(10, 4075063431770519861L);
        entityBuilder.property("url", 9).id(3, 5340136038621359341L).flags(2080).indexId(11, 5191569546207646218L);
        // enable and rule_count have no flags call and no index.
        entityBuilder.property("enable", 1).id(4, 8706393921990400788L);
        entityBuilder.property("rule_count", 5).id(5, 8980057245710075212L);
        entityBuilder.entityDone();
    }

    private static void defineBook(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Book");
        // Book's properties are not listed in id order. The highest id, 29 for dirty, comes first,
        // and lastPropertyId must name that pair rather than the pair of the last property listed.
        entityBuilder.id(1, 3980964185824656700L).lastPropertyId(29, 4073889389413797476L);
        entityBuilder.flags(1);
        // The same trio of dirty, lastModify and isDeleted (types 1, 6 and 1) also opens BookMark,
        // PageHistory, QuickStart and VideoInfo, each time with ids chosen within that entity.
        entityBuilder.property("dirty", 1).id(29, 4073889389413797476L);
        entityBuilder.property("lastModify", 6).id(27, 6016698463281110153L);
        entityBuilder.property("isDeleted", 1).id(28, 666818816718514975L);
        entityBuilder.property("_id", 6).id(1, 7529552724113742661L).flags(1);
        // The string id (property 2) is separate from the numeric _id (property 1) and has its own
        // index, id 1.
        entityBuilder.property("id", 9).id(2, 2253203412050775096L).flags(2080).indexId(1, 5460868464314391362L);
        entityBuilder.property("sid", 9).id(23, 871835821320911364L);
        entityBuilder.property("source", 9).id(3, 1756327296016950150L);
        entityBuilder.property("name", 9).id(4, 7878515235424083132L);
        entityBuilder.property("author", 9).id(5, 8303908745621268065L);
        entityBuilder.property("img", 9).id(15, 3581761506717554081L);
        entityBuilder.property("desc", 9).id(6, 5809914090506943074L);
        // Book's property ids run from 1 to 11 and from 13 to 29; id 12 is not used.
        entityBuilder.property("tags", 9).id(20, 8866435601649380693L).flags(2);
        entityBuilder.property("infoUrl", 9).id(21, 1198130811670257157L);
        entityBuilder.property("lastChapterName", 9).id(7, 4487600267401233316L);
        entityBuilder.property("lastChapterId", 9).id(8, 1241786697703585232L);
        entityBuilder.property("version", 9).id(9, 2915237364803069011L);
        entityBuilder.property("tobe_version", 9).id(10, 2695763308440424322L);
        entityBuilder.property("status", 5).id(11, 6753470472702822278L);
        entityBuilder.property("ext", 9).id(22, 3137810663374354992L).flags(2);
        entityBuilder.property("chapterCount", 5).id(13, 1503550776490757112L);
        entityBuilder.property("updated", 1).id(14, 7529541926596737218L);
        entityBuilder.property("sort", 5).id(16, 6635410149455479590L);
        entityBuilder.property("inBookShelf", 1).id(17, 1415300555205817458L);
        entityBuilder.property("read_position", 5).id(18, 8895389755215733213L);
        entityBuilder.property("read_position_offset", 5).id(19, 6451307615926525727L);
        entityBuilder.property("isLocal", 1).id(24, 5035660648334814923L);
        entityBuilder.property("charset", 9).id(26, 9160192454962800132L);
        entityBuilder.property("path", 9).id(25, 5994584032586843542L);
        entityBuilder.entityDone();
    }

    private static void defineBookMark(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BookMark");
        // As in Book, the highest id (9) belongs to dirty, the first property listed.
        entityBuilder.id(8, 4691597283553123245L).lastPropertyId(9, 6991061417745748063L);
        entityBuilder.flags(1);
        entityBuilder.property("dirty", 1).id(9, 6991061417745748063L);
        entityBuilder.property("lastModify", 6).id(6, 6371337587132511071L);
        entityBuilder.property("isDeleted", 1).id(7, 4948213777799956973L);
        entityBuilder.property("_id", 6).id(1, 8247135406363419304L).flags(1);
        // BookMark's string id (property 8) has no index, unlike the string ids of Book,
        // DramaSerial and History.
        entityBuilder.property("id", 9).id(8, 7432487038284010772L);
        entityBuilder.property("time", 6).id(2, 6538663428304804027L);
        entityBuilder.property("title", 9).id(3, 4857979164522833405L);
        entityBuilder.property("url", 9).id(4, 7127623480043678247L).flags(2080).indexId(12, 6623238862188756042L);
        entityBuilder.property("dir", 9).id(5, 7361822258252133043L);
        entityBuilder.entityDone();
    }

    private static void defineChapter(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Chapter");
        // Chapter's lastPropertyId of 19 matches offset_end, the last property listed here.
        entityBuilder.id(2, 5653845525919462673L).lastPropertyId(19, 8092411383317960202L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 3444595645416722073L).flags(1);
        // index is a type-6 property indexed through flag 8 (index id 2), while book_id below is a
        // string indexed through flag 2048 (index id 3).
        entityBuilder.property("index", 6).id(2, 1999392519328796429L).flags((0 | 8)).indexId(2, 2886278295880700400L);
        entityBuilder.property("book_id", 9).id(3, 4921210117093525094L).flags((0 | 2048)).indexId(3, 6184521974282862259L);
        entityBuilder.property("id", 9).id(4, 262243701256033807L);
        entityBuilder.property("sid", 9).id(16, 5629483596563745407L);
        entityBuilder.property("isHolder", 1).id(12, 1422788995150926915L);
        entityBuilder.property("name", 9).id(5, 7163869655965276291L);
        entityBuilder.property("cached", 1).id(6, 7998337640689934129L);
        entityBuilder.property("url", 9).id(7, 3564171160254206766L);
        entityBuilder.property("originUrl", 9).id(8, 3374875886972964290L);
        entityBuilder.property("updateTime", 6).id(9, 3866347677396970669L);
        entityBuilder.property("source", 9).id(10, 484604796620919118L);
        entityBuilder.property("pageUrl", 9).id(14, 5258774344910930174L);
        entityBuilder.property("pageIndex", 5).id(15, 8504739980620033195L);
        entityBuilder.property("ext", 9).id(13, 4728599225241037006L).flags(2);
        entityBuilder.property("isLocal", 1).id(17, 4415369374724297521L);
        entityBuilder.property("offset_start", 5).id(18, 5022470181293257578L);
        entityBuilder.property("offset_end", 5).id(19, 8092411383317960202L);
        entityBuilder.entityDone();
    }

    private static void defineDramaSerial(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DramaSerial");
        // DramaSerial, entity id 14, uses property ids 1 to 8 in listing order.
        entityBuilder.id(14, 6637444877798176682L).lastPropertyId(8, 1356529259929399827L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 7222716064247667768L).flags(1);
        // The string id is indexed with 2080 under index id 18.
        entityBuilder.property("id", 9).id(2, 7249592759243477896L).flags(2080).indexId(18, 9099186530989388258L);
        entityBuilder.property("sid", 9).id(3, 3417770450246341833L);
        entityBuilder.property("source", 9).id(4, 2489384478705462967L);
        entityBuilder.property("name", 9).id(5, 4365490776397257762L);
        entityBuilder.property("type", 9).id(6, 3847405470171220770L);
        entityBuilder.property("infoUrl", 9).id(7, 8161193550045380363L);
        entityBuilder.property("update", 9).id(8, 1356529259929399827L);
        entityBuilder.entityDone();
    }

    private static void defineHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("History");
        // History uses property ids 1 to 14 in listing order. Only its string id is indexed, with
        // index id 5.
        entityBuilder.id(4, 3132688346021407727L).lastPropertyId(14, 2315676948038439878L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 621636177258614839L).flags(1);
        entityBuilder.property("id", 9).id(2, 3949900761295835322L).flags(2080).indexId(5, 5913329757315181495L);
        entityBuilder.property("sid", 9).id(3, 1216114431742764222L);
        entityBuilder.property("source", 9).id(4, 6010842738354950639L);
        entityBuilder.property("name", 9).id(5, 7546639414425235348L);
        entityBuilder.property("author", 9).id(6, 476085078373916778L);
        entityBuilder.property("img", 9).id(7, 2961253199494535558L);
        entityBuilder.property("desc", 9).id(8, 6375523976095196996L);
        entityBuilder.property("tags", 9).id(9, 1032399343024892489L).flags(2);
        entityBuilder.property("infoUrl", 9).id(10, 3315671232095377125L);
        entityBuilder.property("lastChapterName", 9).id(11, 5107176177226404933L);
        entityBuilder.property("ext", 9).id(12, 3493275841266455436L).flags(2);
        entityBuilder.property("read_position", 5).id(13, 1314367595584688502L);
        entityBuilder.property("read_position_offset", 5).id(14, 2315676948038439878L);
        entityBuilder.entityDone();
    }

    /**
     * This definition must stay in step with HostScoreEntityInfo and HostScoreCursor. Entity id 17
     * equals getEntityId, and the property ids 1, 2, 3, 6, 4 and 7 are the ones passed to the
     * Property constructors there.
     */
    private static void defineHostScore(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HostScore");
        entityBuilder.id(17, 7835076872763834990L).lastPropertyId(7, 2246135858655381819L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 3803498329395324236L).flags(1);
        // Index id 21 belongs to HostScore.host.
        entityBuilder.property("host", 9).id(2, 9120771046575193869L).flags(2080).indexId(21, 709415706490767894L);
        // The type codes line up with the Java types in HostScoreEntityInfo: 9 for the String
        // host, 5 for the int fields, 7 for the float netScore and 6 for the long _id and
        // lastUseTime.
        entityBuilder.property("contentScore", 5).id(3, 6175208328017685949L);
        entityBuilder.property("times", 5).id(6, 4919643391119438072L);
        // times takes property id 6 although it is listed before netScore with id 4. HostScore
        // does not use id 5, and lastPropertyId points at 7.
        entityBuilder.property("netScore", 7).id(4, 3254962403449229719L);
        entityBuilder.property("lastUseTime", 6).id(7, 2246135858655381819L);
        entityBuilder.entityDone();
    }

    private static void definePageHistory(ModelBuilder modelBuilder) {
        // PageHistory repeats BookMark's layout without dir: the same names, types and 2080 flag
        // on url, but its own ids, uids and index id 13.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PageHistory");
        entityBuilder.id(9, 1320599851795573783L).lastPropertyId(8, 5401758005161083003L);
        entityBuilder.flags(1);
        entityBuilder.property("dirty", 1).id(8, 5401758005161083003L);
        entityBuilder.property("lastModify", 6).id(5, 4299641871480073432L);
        entityBuilder.property("isDeleted", 1).id(6, 6789720896914001156L);
        entityBuilder.property("_id", 6).id(1, 576818247278951458L).flags(1);
        entityBuilder.property("id", 9).id(7, 6596099303502981723L);
        entityBuilder.property("time", 6).id(2, 21286666366945799L);
        entityBuilder.property("title", 9).id(3, 427644839207805824L);
        entityBuilder.property("url", 9).id(4, 4487689469663745809L).flags(2080).indexId(13, 1818049662867638671L);
        entityBuilder.entityDone();
    }

    private static void defineQuickStart(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("QuickStart");
        // QuickStart has the PageHistory layout plus an int sort (property 5), and its highest id,
        // 9, again belongs to dirty.
        entityBuilder.id(10, 1879965332190234644L).lastPropertyId(9, 556114245574089985L);
        entityBuilder.flags(1);
        entityBuilder.property("dirty", 1).id(9, 556114245574089985L);
        entityBuilder.property("lastModify", 6).id(6, 878854502065878751L);
        entityBuilder.property("isDeleted", 1).id(7, 2232986848155460774L);
        entityBuilder.property("_id", 6).id(1, 839188215808090450L).flags(1);
        entityBuilder.property("id", 9).id(8, 7566652109543854802L);
        entityBuilder.property("time", 6).id(2, 2536979762384280694L);
        entityBuilder.property("title", 9).id(3, 2481336630059814973L);
        entityBuilder.property("url", 9).id(4, 1243102886542029683L).flags(2080).indexId(14, 2756263801981697978L);
        entityBuilder.property("sort", 5).id(5, 1578918258618823934L);
        entityBuilder.entityDone();
    }

    private static void defineSearchHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchHistory");
        // SearchHistory has only four properties, with ids 1 to 4 in listing order.
        entityBuilder.id(11, 387783577288099336L).lastPropertyId(4, 6779949205716226270L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 6964920038055013551L).flags(1);
        entityBuilder.property("time", 6).id(2, 8737154153316722617L);
        // data carries 2048 without the 32 that the 2080 strings add, and uses index id 15.
        entityBuilder.property("data", 9).id(3, 8549036038752226331L).flags((0 | 2048)).indexId(15, 9161661432048514145L);
        entityBuilder.property("type", 9).id(4, 6779949205716226270L).flags(2);
        entityBuilder.entityDone();
    }

    private static void defineSerial(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Serial");
        entityBuilder.id(15, 7065462103139078114L).lastPropertyId(6, 2423363029350711358L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 5817020430365004953L).flags(1);
        // This is the only secondaryName call in the model. This string id has no index, unlike
        // DramaSerial.id.
        entityBuilder.property("id", 9).secondaryName("drama_id").id(2, 8616789416896649213L);
        entityBuilder.property("name", 9).id(3, 2111356896193971340L);
        entityBuilder.property("index", 5).id(4, 2700218474444025413L);
        entityBuilder.property("page", 9).id(5, 5990685405044113819L);
        entityBuilder.property("url", 9).id(6, 2423363029350711358L);
        entityBuilder.entityDone();
    }

    private static void defineSiteRank(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SiteRank");
        // SiteRank is the smallest entity, with three properties and url indexed under id 16.
        entityBuilder.id(12, 1767019253514781404L).lastPropertyId(3, 553790554822013379L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 2641826395476825430L).flags(1);
        entityBuilder.property("star", 6).id(2, 5053354609985059590L);
        entityBuilder.property("url", 9).id(3, 553790554822013379L).flags(2080).indexId(16, 1348711756788801804L);
        entityBuilder.entityDone();
    }

    private static void defineSpItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SpItem");
        // SpItem holds the highest entity id, 19, and its key index holds the highest index id,
        // 26. Both pairs are repeated in getModel's lastEntityId and lastIndexId, so adding an
        // entity or index with a higher id means updating those calls too.
        entityBuilder.id(19, 2770433978642451687L).lastPropertyId(4, 103713824799266760L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 875828547768015692L).flags(1);
        // type and key are each indexed on their own, with index ids 25 and 26; no index spans
        // both.
        entityBuilder.property("type", 9).id(2, 3435342095703520671L).flags((0 | 2048)).indexId(25, 4982495073524826115L);
        entityBuilder.property("key", 9).id(3, 493712328938011501L).flags((0 | 2048)).indexId(26, 6281973824458950615L);
        entityBuilder.property("value", 9).id(4, 103713824799266760L);
        entityBuilder.entityDone();
    }

    private static void defineVideoInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("VideoInfo");
        // Here the trio takes ids 12 to 14 and the string id takes 15. That is the highest
        // property id although id is listed fifth, which is why lastPropertyId names its pair.
        entityBuilder.id(13, 5883111230917178533L).lastPropertyId(15, 7821318339046500610L);
        entityBuilder.flags(1);
        entityBuilder.property("dirty", 1).id(12, 1705240751929594481L);
        entityBuilder.property("lastModify", 6).id(13, 2624237033033332403L);
        entityBuilder.property("isDeleted", 1).id(14, 5675293599962503039L);
        entityBuilder.property("_id", 6).id(1, 2883207073484639477L).flags(1);
        entityBuilder.property("id", 9).id(15, 7821318339046500610L);
        entityBuilder.property("time", 6).id(2, 2735081165813780207L);
        entityBuilder.property("title", 9).id(3, 1723123778944544546L);
        entityBuilder.property("page", 9).id(4, 5745517014350219433L);
        entityBuilder.property("url", 9).id(5, 2548262824200251674L).flags(2080).indexId(17, 5327903741875879364L);
        entityBuilder.property("headers", 9).id(6, 2435145718482949339L).flags(2);
        entityBuilder.property("preview", 9).id(7, 6230096201597393512L);
        entityBuilder.property("cache", 1).id(8, 2047877894571630516L);
        entityBuilder.property("cache_path", 9).id(9, 6660035844192206993L);
        entityBuilder.property("progress", 5).id(10, 2784478833383198608L);
        entityBuilder.property("size", 6).id(11, 1070343074549537554L);
        entityBuilder.entityDone();
    }

    /**
     * Create a new store builder initialized with the model (schema) of all entities.
     */
    public static BoxStoreBuilder createStoreBuilder() {
        // The serialized schema from getModel goes in first. The registrations that follow add one
        // EntityInfo instance for each define method that getModel calls.
        BoxStoreBuilder storeBuilder = new BoxStoreBuilder(getModel());
        // The static instance field is named __INSTANCE, INSTANCE or instance depending on the
        // class, and each is used exactly as named.
        storeBuilder.entity(BlockADEntityInfo.__INSTANCE);
        storeBuilder.entity(BlockRuleEntityInfo.__INSTANCE);
        storeBuilder.entity(BlockRuleListEntityInfo.__INSTANCE);
        storeBuilder.entity(BookEntityInfo.instance);
        storeBuilder.entity(BookMarkEntityInfo.INSTANCE);
        storeBuilder.entity(ChapterEntityInfo.instance);
        storeBuilder.entity(DramaSerialEntityInfo.instance);
        storeBuilder.entity(HistoryEntityInfo.instance);
        // Registering HostScoreEntityInfo.__INSTANCE supplies the cursor factory and id getter
        // that HostScoreCursor depends on.
        storeBuilder.entity(HostScoreEntityInfo.__INSTANCE);
        storeBuilder.entity(PageHistoryEntityInfo.INSTANCE);
        storeBuilder.entity(QuickStartEntityInfo.INSTANCE);
        storeBuilder.entity(SearchHistoryEntityInfo.INSTANCE);
        storeBuilder.entity(SerialEntityInfo.instance);
        storeBuilder.entity(SiteRankEntityInfo.INSTANCE);
        storeBuilder.entity(SpItemEntityInfo.INSTANCE);
        storeBuilder.entity(VideoInfoEntityInfo.INSTANCE);
        // The builder is returned without calling build, so the caller creates the store.
        return storeBuilder;
    }

    /**
     * A fresh model is assembled and serialized on every call, so each createStoreBuilder gets its
     * own byte array.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These are global maxima: entity id 19 and index id 26, with their uids copied from
        // SpItem's definitions.
        modelBuilder.lastEntityId(19, 2770433978642451687L);
        modelBuilder.lastIndexId(26, 6281973824458950615L);
        // No define method declares a relation, so the last relation id and uid are both 0.
        modelBuilder.lastRelationId(0, 0L);

        // Entities are added in alphabetical order of name, and each call finishes with entityDone
        // before the next one opens an entity.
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

        // build serializes every accumulated definition into the byte array that
        // createStoreBuilder hands to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
