/*
 * Turns an integer kind, fixed at construction, into one of many unrelated values built on demand
 * by draw(). The values include codec objects, main-looper handlers, ordered MIME lists, a
 * codec-table map keyed by CodecUsage, camera stream-combination lists, and an index set read from
 * a system property. Each call to draw() runs one switch branch and builds a new object, except
 * for shared empty instances such as BlankSet.INSTANCE or IndexSet.EMPTY. No state is shared
 * between branches or kept between calls, so callers may call draw() any number of times in any
 * order.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class CapabilityFactory implements Painter {
    /**
     * Selects the branch draw() runs; being final, one instance always produces the same kind of
     * value.
     */
    public final int kind;

    public CapabilityFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The adapter argument is never read; this constructor only fixes the instance to kind 20, the
     * system-property index set.
     */
    public CapabilityFactory(CallbackAdapter callbackAdapter) {
        this.kind = 20;
    }

    @Override // unnamed.Painter
    public final Object draw() {
        // i serves as the integer key 0 in case 7 and as the bit cursor in case 20; only one case
        // runs per call, so it always starts at 0.
        int i = 0;
        switch (this.kind) {
            case 0:
                // nextInt(2147418112) yields 0..2147418111, so adding 65536 gives
                // 65536..2147483647, which never overflows past Integer.MAX_VALUE.
                return Integer.valueOf(RandomSources.shared.asJavaRandom().nextInt(2147418112) + 65536);
            case 1:
                // Cases 1 and 22 build equal StandardCodec(7) values, as do cases 10 and 11 with
                // StandardCodec(2).
                return new StandardCodec(7);
            case 2:
                return new StandardCodec(0);
            case 3:
                return new Handler(Looper.getMainLooper());
            case 4:
                // Reading this static field forces BackportedFixQuirk's class initialisation
                // before the checker is constructed.
                Quirks quirkList = BackportedFixQuirk.quirks;
                return new BackportedFixChecker();
            case 5:
                return new SharedState();
            case 6:
                return new StandardCodec(1);
            case 7:
                // Only the FULL table uses all seven types, three literal ones plus four
                // CodecMimes fields; the later tables take subsets of the CodecMimes fields.
                List<String> videoMimes = ListFactory.of("video/avc", "video/mp4v-es", "video/3gpp", CodecMimes.videoMimePrimary, CodecMimes.videoMimeExtended, CodecMimes.videoMimeSecondary, CodecMimes.videoMimeTertiary);
                // Each table is an outer LinkedHashMap from key 0 or 1 to an inner map that a
                // TableFiller writes into. The outer maps are new, so every get below misses and
                // the inner map is created and inserted exactly once.
                LinkedHashMap fullTables = new LinkedHashMap();
                Integer primaryKey = Integer.valueOf(i);
                Object fullPrimary = fullTables.get(primaryKey);
                if (fullPrimary == null) {
                    fullPrimary = new LinkedHashMap();
                    fullTables.put(primaryKey, fullPrimary);
                }
                // Key 0 is always filled from the primaryCodecs list, and key 1 from
                // alternateCodecs, each held in a value read through getValue().
                new TableFiller(i, (Map) fullPrimary, 5).fill(videoMimes, (List) CodecMimes.primaryCodecs.getValue());
                Integer alternateKey = Integer.valueOf(1);
                Object fullAlternate = fullTables.get(alternateKey);
                if (fullAlternate == null) {
                    fullAlternate = new LinkedHashMap();
                    fullTables.put(alternateKey, fullAlternate);
                }
                new TableFiller(1, (Map) fullAlternate, 5).fill(ListFactory.of("video/x-vnd.on2.vp8", CodecMimes.videoMimeAlternate), (List) CodecMimes.alternateCodecs.getValue());
                // FULL carries both key 0 and key 1; STANDARD below carries key 0 only.
                Pair fullEntry = new Pair(CodecUsage.FULL, new CodecTable(fullTables));
                LinkedHashMap standardTables = new LinkedHashMap();
                Object standardPrimary = standardTables.get(primaryKey);
                if (standardPrimary == null) {
                    standardPrimary = new LinkedHashMap();
                    standardTables.put(primaryKey, standardPrimary);
                }
                new TableFiller(i, (Map) standardPrimary, 5).fill(ListFactory.of(CodecMimes.videoMimePrimary, CodecMimes.videoMimeSecondary, CodecMimes.videoMimeTertiary), (List) CodecMimes.primaryCodecs.getValue());
                Pair standardEntry = new Pair(CodecUsage.STANDARD, new CodecTable(standardTables));
                LinkedHashMap alternateTables = new LinkedHashMap();
                Object alternatePrimary = alternateTables.get(primaryKey);
                if (alternatePrimary == null) {
                    alternatePrimary = new LinkedHashMap();
                    alternateTables.put(primaryKey, alternatePrimary);
                }
                new TableFiller(i, (Map) alternatePrimary, 5).fill(ListFactory.of(CodecMimes.videoMimePrimary, CodecMimes.videoMimeSecondary, CodecMimes.videoMimeTertiary), (List) CodecMimes.primaryCodecs.getValue());
                Object alternateAlternate = alternateTables.get(alternateKey);
                if (alternateAlternate == null) {
                    alternateAlternate = new LinkedHashMap();
                    alternateTables.put(alternateKey, alternateAlternate);
                }
                TableFiller alternateFiller = new TableFiller(1, (Map) alternateAlternate, 5);
                String str = CodecMimes.videoMimeAlternate;
                // If videoMimeAlternate is null, key 1 is still created but filled from an empty
                // list instead of a one-element list holding null.
                List alternateMimes = str != null ? Lists.singletonOf(str) : EmptyListSingleton.INSTANCE;
                alternateFiller.fill(alternateMimes, (List) CodecMimes.alternateCodecs.getValue());
                Pair alternateEntry = new Pair(CodecUsage.STANDARD_WITH_ALTERNATE, new CodecTable(alternateTables));
                LinkedHashMap reducedTables = new LinkedHashMap();
                Object reducedPrimary = reducedTables.get(primaryKey);
                if (reducedPrimary == null) {
                    reducedPrimary = new LinkedHashMap();
                    reducedTables.put(primaryKey, reducedPrimary);
                }
                // REDUCED keeps only key 0, with just two MIME types.
                new TableFiller(i, (Map) reducedPrimary, 5).fill(ListFactory.of(CodecMimes.videoMimePrimary, CodecMimes.videoMimeSecondary), (List) CodecMimes.primaryCodecs.getValue());
                // The two default usages each receive their own defaultTable() result rather than
                // sharing one table object.
                return MapFactory.mapOf(fullEntry, standardEntry, alternateEntry, new Pair(CodecUsage.REDUCED, new CodecTable(reducedTables)), new Pair(CodecUsage.DEFAULT_SECONDARY, CodecMimes.defaultTable()), new Pair(CodecUsage.DEFAULT_PRIMARY, CodecMimes.defaultTable()));
            case 8:
                return ListFactory.of("audio/mp4a-latm", "audio/3gpp", "audio/amr-wb");
            case 9:
                return ListFactory.of("audio/vorbis", CodecMimes.audioMimeAlternate);
            case 10:
                return new StandardCodec(2);
            case 11:
                return new StandardCodec(2);
            case 12:
                return new StandardCodec(8);
            case 13:
                Quirks quirkList2 = ExtraStreamCombinations.quirks;
                ArrayList extraCombinations = new ArrayList();
                // The list opens with two single-config combinations, PRIV at 1080p and at 720p,
                // and then appends the pairs returned by combinationsFor.
                StreamCombination combination1080 = new StreamCombination();
                StreamFormat privFormat = StreamFormat.PRIV;
                StreamSize size1080 = StreamSize.S1080P_16_9;
                StreamUseCaseSetting defaultMode = StreamDefaults.DEFAULT_MODE;
                combination1080.addConfig(StreamConfig.of(privFormat, size1080, defaultMode));
                extraCombinations.add(combination1080);
                StreamCombination combination720 = new StreamCombination();
                StreamSize size720 = StreamSize.S720P_16_9;
                combination720.addConfig(StreamConfig.of(privFormat, size720, defaultMode));
                extraCombinations.add(combination720);
                StreamSize maximum169 = StreamSize.MAXIMUM_16_9;
                // Each combinationsFor call takes a first size and a second size; here 1080p is
                // paired with maximum 16:9, UHD, 1440p and itself, and later 720p and the 4:3
                // sizes get their own pairings.
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size1080, maximum169));
                StreamSize uhd = StreamSize.UHD;
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size1080, uhd));
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size1080, StreamSize.S1440P_16_9));
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size1080, size1080));
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size720, maximum169));
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size720, uhd));
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(size720, size1080));
                StreamSize xVga = StreamSize.X_VGA;
                StreamSize maximum43 = StreamSize.MAXIMUM_4_3;
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(xVga, maximum43));
                extraCombinations.addAll(ExtraStreamCombinations.combinationsFor(StreamSize.S1080P_4_3, maximum43));
                return extraCombinations;
            case 14:
                ArrayList combinations = new ArrayList();
                StreamCombination firstCombination = new StreamCombination();
                StreamFormat privFormat2 = StreamFormat.PRIV;
                StreamSize fullHd = StreamSize.S1080P_16_9;
                StreamUseCaseSetting mode = StreamDefaults.DEFAULT_MODE;
                GeometryUtil.appendConfigs(firstCombination, StreamConfig.of(privFormat2, fullHd, mode), privFormat2, fullHd, mode);
                // The first combination goes in with the list, and the combination that comes back
                // receives the 1080p plus 1440p pair and is added explicitly.
                StreamCombination qhdCombination = GeometryUtil.commitAndStartNew(combinations, firstCombination);
                qhdCombination.addConfig(StreamConfig.of(privFormat2, fullHd, mode));
                qhdCombination.addConfig(StreamConfig.of(privFormat2, StreamSize.S1440P_16_9, mode));
                combinations.add(qhdCombination);
                StreamCombination uhdCombination = new StreamCombination();
                uhdCombination.addConfig(StreamConfig.of(privFormat2, fullHd, mode));
                uhdCombination.addConfig(StreamConfig.of(privFormat2, StreamSize.UHD, mode));
                combinations.add(uhdCombination);
                StreamCombination yuvCombination = new StreamCombination();
                yuvCombination.addConfig(StreamConfig.of(privFormat2, fullHd, mode));
                // The last combination begins with a PRIV 1080p config and passes a YUV 1080p
                // config to appendConfigs with the PRIV format, size and mode.
                GeometryUtil.appendConfigs(yuvCombination, StreamConfig.of(StreamFormat.YUV, fullHd, mode), privFormat2, fullHd, mode);
                combinations.add(yuvCombination);
                return combinations;
            case 15:
                return new StandardCodec(4);
            case 16:
                // The comparison is case-sensitive and returned boxed as a Boolean.
                return Build.BRAND.equals("google");
            default:
                return new Handler(Looper.getMainLooper());
            case 17:
                return 33554432;
            case 18:
                return new StandardCodec(5);
            case 19:
                return new StandardCodec(3);
            case 20:
                // Reads the comma-separated backported-fix alias words from system properties.
                String aliasList;
                try {
                    Class<?> cls = Class.forName("android.os.SystemProperties");
                    Method method = cls.getMethod("get", String.class, String.class);
                    // Reflection reaches SystemProperties.get(key, default) with an empty default;
                    // any failure, such as a missing class or method, gives an empty string.
                    Object invoke = method.invoke(cls, "ro.build.backported_fixes.alias_bitset.long_list", "");
                    // A null result throws here, inside the try, so it is also turned into an
                    // empty string.
                    invoke.getClass();
                    aliasList = (String) invoke;
                } catch (Exception unused) {
                    aliasList = "";
                }
                GrowableList parsed = new GrowableList(10);
                // Parts are parsed in order, and the first one that is not a valid long ends the
                // loop, so any words after it are dropped.
                for (String part : (List<String>) TextUtil.split(aliasList, new char[]{','})) {
                    try {
                        parsed.add(Long.valueOf(Long.parseLong(part)));
                        continue;
                    } catch (NumberFormatException unused2) {
                    }
                    break;
                }
                GrowableList built = Lists.build(parsed);
                built.getClass();
                // The parsed values are copied in list order into a primitive array, because
                // BitSet.valueOf needs a long[].
                long[] words = new long[built.length()];
                ListIterator it = built.listIterator(0);
                int pos = 0;
                while (it.hasNext()) {
                    words[pos] = ((Number) it.next()).longValue();
                    pos++;
                }
                // BitSet.valueOf reads the words little-endian: bit b of words[k] becomes index
                // 64k+b, so words {5, 1} set indexes 0, 2 and 64.
                BitSet bits = BitSet.valueOf(words);
                // size() is a multiple of 64 covering the kept words; zero means there are no
                // bits, and the branch returns the shared empty set.
                int size = bits.size();
                if (size != 0) {
                    IndexSet indexSet = new IndexSet(size);
                    // The cursor starts at 0, which is checked directly, and then jumps with
                    // nextSetBit; that call returns -1 past the last set bit, which ends the loop.
                    // The MAX_VALUE guard stops i + 1 from overflowing.
                    while (i >= 0) {
                        if (bits.get(i)) {
                            indexSet.add(Integer.valueOf(i));
                        }
                        if (i == Integer.MAX_VALUE) {
                            break;
                        }
                        i = bits.nextSetBit(i + 1);
                    }
                    IndexTable table = indexSet.table;
                    // The table is sealed before its count is read; a set with no indexes is
                    // replaced by the shared IndexSet.EMPTY.
                    table.seal();
                    if (table.count > 0) {
                        return indexSet;
                    }
                    return IndexSet.EMPTY;
                }
                return BlankSet.INSTANCE;
            case 21:
                return new StandardCodec(6);
            case 22:
                return new StandardCodec(7);
        }
    }
}
