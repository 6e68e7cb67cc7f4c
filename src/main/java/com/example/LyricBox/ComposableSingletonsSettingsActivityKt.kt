/*
 * Supplies the fixed composable content of the settings screen: section titles, vertical spacers
 * between list items, and text labels for dialog buttons and setting rows. The first object wraps
 * content blocks in composableLambdaInstance fields and exposes @JvmStatic invoke forwarders, each
 * passing its scope, composer and flag integer straight to a private body. Two private bodies
 * render the layout-mode label and a lazy-item spacer, both behind the composer's skip check and
 * inside trace events while tracing runs. Top-level private composables and a second object offer
 * the same kinds of pieces as plain composables, the second with public static forwarders. Labels
 * read their text through stringResource during composition.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import unnamed.SettingsLambdaComposer
import unnamed.SettingsLambdaRow
import unnamed.SettingsLambdaRowGroup
import unnamed.SettingsLambdaRowScope
import unnamed.SettingsLambdaRowSlot
import unnamed.SpacerHelper

/**
 * The backticked name keeps the dollar sign in the JVM class name, so this object and
 * ComposableSingletonsSettingsActivityKt below are two distinct classes; calling one by name never
 * reaches the other.
 */
object `ComposableSingletons$SettingsActivityKt` {
    /**
     * Each field wraps a content block in composableLambdaInstance with a fixed integer key and
     * false as the second argument, then casts the result to a plain function type. Function3
     * fields take a RowScope receiver, the composer and a flag integer.
     */
    private val lambda_1118262380: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1118262380, false, SettingsLambdaRow(25)) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Function2 fields take only the composer and the flag integer, so they fit slots that have no
     * receiver scope. This field's key 703122993 also appears in the forwarder
     * invokeLambda_703122993_88.
     */
    private val lambda_703122993: Function2<Composer, Int, Unit> =
        composableLambdaInstance(703122993, false, SettingsLambdaComposer(7)) as Function2<Composer, Int, Unit>
    /**
     * The key passed here is negative, -2127718797, while the field name drops the sign. The
     * matching forwarder writes the negative key with an m prefix: invokeLambda_m2127718797_89.
     */
    private val lambda_2127718797: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-2127718797, false, SettingsLambdaRow(26)) as Function3<RowScope, Composer, Int, Unit>
    /**
     * SettingsLambdaRow appears with arguments 25, 26, 28 and 29 in these fields. In this object,
     * the integer argument is the only thing that sets those instances apart.
     */
    private val lambda_1466723842: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1466723842, false, SettingsLambdaRow(28)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1949731463: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1949731463, false, SettingsLambdaComposer(9)) as Function2<Composer, Int, Unit>
    private val lambda_521574283: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-521574283, false, SettingsLambdaRow(29)) as Function3<RowScope, Composer, Int, Unit>
    /**
     * From here SettingsLambdaRowScope instances fill RowScope-shaped fields. Their arguments run
     * 0, 1, 2, 3, 5, 7 through 13, 15 and 21, and each value is used once.
     */
    private val lambda_350161989: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(350161989, false, SettingsLambdaRowScope(0)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1156812209: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1156812209, false, SettingsLambdaComposer(10)) as Function2<Composer, Int, Unit>
    private val lambda_799550279: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(799550279, false, SettingsLambdaRowScope(1)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_933322088: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-933322088, false, SettingsLambdaRowScope(2)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_2111059379: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2111059379, false, SettingsLambdaComposer(11)) as Function2<Composer, Int, Unit>
    private val lambda_580242005: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-580242005, false, SettingsLambdaRowScope(3)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1280766662: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1280766662, false, SettingsLambdaRowScope(5)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_797759041: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-797759041, false, SettingsLambdaComposer(14)) as Function2<Composer, Int, Unit>
    private val lambda_264447717: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(264447717, false, SettingsLambdaRowScope(21)) as Function3<RowScope, Composer, Int, Unit>
    /**
     * SettingsLambdaRowSlot and SettingsLambdaRowGroup feed fields of the same RowScope Function3
     * shape. Only the constructor class and its argument differ from the fields above.
     */
    private val lambda_127214538: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-127214538, false, SettingsLambdaRowSlot(2)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_809818449: Function2<Composer, Int, Unit> =
        composableLambdaInstance(809818449, false, SettingsLambdaComposer(17)) as Function2<Composer, Int, Unit>
    private val lambda_188054956: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-188054956, false, SettingsLambdaRowSlot(23)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_748129501: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-748129501, false, SettingsLambdaRowGroup(3)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1511026024: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1511026024, false, SettingsLambdaComposer(22)) as Function2<Composer, Int, Unit>
    private val lambda_1289664317: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1289664317, false, SettingsLambdaRowGroup(17)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_631931412: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(631931412, false, SettingsLambdaRowGroup(25)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1096307921: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1096307921, false, SettingsLambdaComposer(8)) as Function2<Composer, Int, Unit>
    private val lambda_907906231: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-907906231, false, SettingsLambdaRowScope(7)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_909522022: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-909522022, false, SettingsLambdaRowScope(8)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1362777675: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1362777675, false, SettingsLambdaComposer(12)) as Function2<Composer, Int, Unit>
    private val lambda_648726778: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(648726778, false, SettingsLambdaRowScope(9)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_1724644789: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1724644789, false, SettingsLambdaRowScope(10)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_842083174: Function2<Composer, Int, Unit> =
        composableLambdaInstance(842083174, false, SettingsLambdaComposer(13)) as Function2<Composer, Int, Unit>
    private val lambda_1207736286: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1207736286, false, SettingsLambdaRowScope(11)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_2121343407: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(2121343407, false, SettingsLambdaRowScope(12)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_2056065098: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2056065098, false, SettingsLambdaComposer(15)) as Function2<Composer, Int, Unit>
    private val lambda_1559213861: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1559213861, false, SettingsLambdaRowScope(13)) as Function3<RowScope, Composer, Int, Unit>
    private val lambda_645606740: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-645606740, false, SettingsLambdaRowScope(15)) as Function3<RowScope, Composer, Int, Unit>
    /**
     * The last field follows the same pattern. Its key -710885049 pairs with the forwarder
     * invokeLambda_m710885049_121 near the end of the forwarder list.
     */
    private val lambda_710885049: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-710885049, false, SettingsLambdaComposer(16)) as Function2<Composer, Int, Unit>

    // Static forwarders to the lambda bodies.
    @JvmStatic
    fun invokeLambda_m1503602323_7(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        // The body receives the forwarder's arguments unchanged and in the same order, and its
        // Unit result is returned as is. Calling the forwarder has the same effect as calling the
        // private body.
        return lambda_m1503602323_lambda_7(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_2007103364_28(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_2007103364_lambda_28(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1682223959_18(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m1682223959_lambda_18(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1655507978_25(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1655507978_lambda_25(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_2108552658_17(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_2108552658_lambda_17(scope, composer, i)
    }

    /**
     * Forwarders that take only a composer and an int match the Function2 field shape. They serve
     * content with no row or lazy-item receiver.
     */
    @JvmStatic
    fun invokeLambda_703122993_88(composer: Composer, i: Int): Unit {
        return lambda_703122993_lambda_88(composer, i)
    }

    /**
     * RowScope forwarders fit row-shaped slots. The number after the last underscore matches the
     * suffix of the private body it calls, here 48.
     */
    @JvmStatic
    fun invokeLambda_m1042066841_48(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m1042066841_lambda_48(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1835686009_70(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1835686009_lambda_70(scope, composer, i)
    }

    /**
     * LazyItemScope forwarders are for content placed as an item of a lazy list. They cannot be
     * passed where a RowScope block is expected.
     */
    @JvmStatic
    fun invokeLambda_506669803_6(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_506669803_lambda_6(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1784508058_58(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1784508058_lambda_58(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m533385784_38(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m533385784_lambda_38(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1923440432_9(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1923440432_lambda_9(scope, composer, i)
    }

    /**
     * The key -909522022 is shared by the field lambda_909522022 and this forwarder. In the
     * forwarder name, m stands in for the minus sign.
     */
    @JvmStatic
    fun invokeLambda_m909522022_111(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m909522022_lambda_111(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m176142512_16(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m176142512_lambda_16(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_350161989_93(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_350161989_lambda_93(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_2056065098_118(composer: Composer, i: Int): Unit {
        return lambda_2056065098_lambda_118(composer, i)
    }

    @JvmStatic
    fun invokeLambda_1198832244_83(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1198832244_lambda_83(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1471567131_63(composer: Composer, i: Int): Unit {
        return lambda_1471567131_lambda_63(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m748129501_105(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m748129501_lambda_105(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_2111059379_97(composer: Composer, i: Int): Unit {
        return lambda_2111059379_lambda_97(composer, i)
    }

    @JvmStatic
    fun invokeLambda_1507801082_72(composer: Composer, i: Int): Unit {
        return lambda_1507801082_lambda_72(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m521574283_92(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m521574283_lambda_92(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1627324947_82(composer: Composer, i: Int): Unit {
        return lambda_m1627324947_lambda_82(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1273393846_52(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m1273393846_lambda_52(scope, composer, i)
    }

    /**
     * The body this forwarder reaches is shown further down: it places a spacer through
     * SpacerHelper inside a lazy item.
     */
    @JvmStatic
    fun invokeLambda_1055515891_11(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1055515891_lambda_11(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m907906231_110(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m907906231_lambda_110(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_498307587_84(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_498307587_lambda_84(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_519650983_44(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_519650983_lambda_44(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1062006481_30(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1062006481_lambda_30(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_2025732430_41(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_2025732430_lambda_41(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m2127718797_89(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m2127718797_lambda_89(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m21337234_4(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m21337234_lambda_4(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1751309386_39(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1751309386_lambda_39(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m355867363_86(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m355867363_lambda_86(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1280766662_99(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m1280766662_lambda_99(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m258962740_40(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m258962740_lambda_40(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1886100786_0(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1886100786_lambda_0(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1559706570_12(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1559706570_lambda_12(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_876894255_21(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_876894255_lambda_21(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_602471211_19(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_602471211_lambda_19(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_852675864_57(composer: Composer, i: Int): Unit {
        return lambda_852675864_lambda_57(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m2062174030_46(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m2062174030_lambda_46(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1586422551_32(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m1586422551_lambda_32(scope, composer, i)
    }

    /**
     * The body behind this forwarder is shown further down. It renders the layout-mode label text
     * with no receiver scope.
     */
    @JvmStatic
    fun invokeLambda_100652174_66(composer: Composer, i: Int): Unit {
        return lambda_100652174_lambda_66(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m797759041_100(composer: Composer, i: Int): Unit {
        return lambda_m797759041_lambda_100(composer, i)
    }

    @JvmStatic
    fun invokeLambda_423849575_31(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_423849575_lambda_31(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_2115043248_36(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_2115043248_lambda_36(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_799550279_95(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_799550279_lambda_95(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1929931022_27(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1929931022_lambda_27(scope, composer, i)
    }

    /**
     * This forwarder carries the key of the first field, 1118262380, which is positive, so its
     * name has no m prefix.
     */
    @JvmStatic
    fun invokeLambda_1118262380_87(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1118262380_lambda_87(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1926096226_68(composer: Composer, i: Int): Unit {
        return lambda_m1926096226_lambda_68(composer, i)
    }

    @JvmStatic
    fun invokeLambda_1278623129_53(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1278623129_lambda_53(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m622696602_43(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m622696602_lambda_43(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1438107863_1(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m1438107863_lambda_1(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m188054956_104(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m188054956_lambda_104(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1476886342_37(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1476886342_lambda_37(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1834129614_15(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_1834129614_lambda_15(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1466723842_90(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1466723842_lambda_90(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1409807911_80(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m1409807911_lambda_80(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1156812209_94(composer: Composer, i: Int): Unit {
        return lambda_1156812209_lambda_94(composer, i)
    }

    @JvmStatic
    fun invokeLambda_742317831_61(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_742317831_lambda_61(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_432927683_79(composer: Composer, i: Int): Unit {
        return lambda_432927683_lambda_79(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m2110332568_81(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m2110332568_lambda_81(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_513160393_24(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_513160393_lambda_24(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_264447717_101(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_264447717_lambda_101(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1407800915_20(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m1407800915_lambda_20(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m933322088_96(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m933322088_lambda_96(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1362777675_112(composer: Composer, i: Int): Unit {
        return lambda_m1362777675_lambda_112(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1229179279_10(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m1229179279_lambda_10(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_809818449_103(composer: Composer, i: Int): Unit {
        return lambda_809818449_lambda_103(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m580242005_98(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m580242005_lambda_98(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m135820470_76(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m135820470_lambda_76(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m618407914_62(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m618407914_lambda_62(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_489344447_67(composer: Composer, i: Int): Unit {
        return lambda_489344447_lambda_67(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m450565556_13(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m450565556_lambda_13(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m1982069842_60(composer: Composer, i: Int): Unit {
        return lambda_m1982069842_lambda_60(composer, i)
    }

    @JvmStatic
    fun invokeLambda_2121343407_117(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_2121343407_lambda_117(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m286919747_56(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m286919747_lambda_56(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m629187192_23(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m629187192_lambda_23(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m295760278_2(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m295760278_lambda_2(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1672147103_50(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1672147103_lambda_50(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_475116086_74(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_475116086_lambda_74(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_1207736286_116(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_1207736286_lambda_116(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_691782029_14(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_691782029_lambda_14(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_648726778_113(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_648726778_lambda_113(scope, composer, i)
    }

    @JvmStatic
    fun invokeLambda_m80341104_29(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        return lambda_m80341104_lambda_29(scope, composer, i)
    }

    /**
     * The final forwarder passes only the composer and flags, like the other Function2-shaped
     * entries.
     */
    @JvmStatic
    fun invokeLambda_m710885049_121(composer: Composer, i: Int): Unit {
        return lambda_m710885049_lambda_121(composer, i)
    }

    @JvmStatic
    fun invokeLambda_m202954324_55(scope: RowScope, composer: Composer, i: Int): Unit {
        return lambda_m202954324_lambda_55(scope, composer, i)
    }

    /**
     * Renders the layout-mode label when the composer decides this group must run, and otherwise
     * skips the whole group.
     */
    private fun lambda_100652174_lambda_66(composer: Composer, i: Int): Unit {
        // i carries change flags from the caller. With i = 2, (2 and 3) is 2 and the low bit is 0,
        // so no change is reported and the composer may skip. With i = 0 or i = 3, the first
        // argument is true and the body runs.
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            // Tracing calls run only while a trace is recording, so the start and end calls below
            // always come as a pair or not at all.
            if (isTraceInProgress()) {
                // The key matches this block's composableLambdaInstance key and the flags value i.
                // The string names this block in trace output.
                traceEventStart(100652174, i, -1,
                    "com.example.LyricBox.ComposableSingletons\$SettingsActivityKt.lambda\$100652174.<anonymous> (SettingsActivity.kt:3012)")
            }
            // Text takes its arguments by position, so adding or removing one shifts every later
            // value, including the composer and the trailing integers. stringResource gets the
            // composer and 0 passed to it explicitly.
            Text(stringResource(R.string.settings_layout_mode, composer, 0),
                null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                0, 262142)
            // This closes the section opened above, under the same tracing check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves the previously composed Text in place and does not read the string
            // resource again.
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Adds a spacer inside a lazy list item under the same skip check and tracing pattern as the
     * label body above. The spacer itself is placed by SpacerHelper.
     */
    private fun lambda_1055515891_lambda_11(scope: LazyItemScope, composer: Composer, i: Int): Unit {
        // Here the mask is 0x11 (17) and the no-change value is 16. With i = 16, (16 and 17) is 16
        // and the low bit is 0, so the composer may skip. With i = 17, the masked value is 17 and
        // the body runs.
        if (composer.shouldExecute((i and 0x11) != 16, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1055515891, i, -1,
                    "com.example.LyricBox.ComposableSingletons\$SettingsActivityKt.lambda\$1055515891.<anonymous> (SettingsActivity.kt:978)")
            }
            // The helper reports whether an open trace section has to be closed here.
            if (SpacerHelper.spacerThenIsTraceInProgress(12.0f, 6, composer, Modifier.Companion)) {
                // This end call depends only on the helper's Boolean, so the helper and this line
                // must agree on whether a section was opened.
                traceEventEnd()
            }
        } else {
            // When skipped, the spacer from the previous composition stays as it was.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}

// Fixed content pieces of the settings screen: list spacers, section titles and dialog button labels.

@Composable
private fun LazyItemScope.LazySoftwareSectionTitle() {
    // The LazyItemScope receiver means this can only be called from inside a lazy list item block.
    SettingsSectionTitle(stringResource(R.string.settings_section_software))
}

/**
 * This is one of eight 12.dp lazy spacers, A through H, with identical bodies. Editing one changes
 * only that gap.
 */
@Composable
private fun LazyItemScope.LazySpacer12A() {
    // This sets only the height, so the spacer takes no width and just adds a 12.dp vertical gap
    // between items.
    Spacer(Modifier.height(12.dp))
}

/**
 * RowConfirmLabel and its B, C, D and E variants all read common_confirm. Changing the string
 * resource changes all five at once.
 */
@Composable
private fun RowScope.RowConfirmLabel() {
    // The RowScope receiver means this can only be called inside a Row-scoped slot, such as a
    // Material3 Button's content lambda.
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

/**
 * The fully qualified stringResource is the same function as the imported one, so it resolves the
 * cancel text the same way.
 */
@Composable
private fun RowScope.RowCancelLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

/**
 * This is the only label here that reads settings_add.
 */
@Composable
private fun RowScope.RowAddLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_add)
    )
}

/**
 * This has the same 12.dp height as LazySpacer12A, but it is a separate composable.
 */
@Composable
private fun LazyItemScope.LazySpacer12B() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer24A() {
    // This gap is 24.dp, twice the usual 12.dp spacer.
    Spacer(Modifier.height(24.dp))
}

/**
 * The height is given in dp, so the gap scales with screen density rather than staying a fixed
 * pixel count.
 */
@Composable
private fun LazyItemScope.LazySpacer12C() {
    Spacer(Modifier.height(12.dp))
}

/**
 * This spacer sets no width, so it does not widen the item it sits in.
 */
@Composable
private fun LazyItemScope.LazySpacer12D() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12E() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12F() {
    Spacer(Modifier.height(12.dp))
}

/**
 * This spacer also has the shared 12.dp height. Changing it breaks the match with the other
 * lettered spacers.
 */
@Composable
private fun LazyItemScope.LazySpacer12G() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer16() {
    // This gap is 16.dp, not the usual 12.dp.
    Spacer(Modifier.height(16.dp))
}

/**
 * LazySpacer12H is the last of the eight 12.dp lazy spacers.
 */
@Composable
private fun LazyItemScope.LazySpacer12H() {
    Spacer(Modifier.height(12.dp))
}

/**
 * With no receiver, this label can be called from any composable, not only from a row or a lazy
 * item.
 */
@Composable
private fun MusicLibraryStyleLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_music_library_style)
    )
}

/**
 * This label reads settings_qm_cover_size. Like MusicLibraryStyleLabel, it has no scope receiver.
 */
@Composable
private fun QmCoverSizeLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_qm_cover_size)
    )
}

/**
 * The B, C and D confirm and cancel pairs repeat RowConfirmLabel and RowCancelLabel. Each pair can
 * change its text on its own.
 */
@Composable
private fun RowScope.RowConfirmLabelB() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

/**
 * This reads common_cancel, the same resource as RowCancelLabel.
 */
@Composable
private fun RowScope.RowCancelLabelB() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

@Composable
private fun RowScope.RowConfirmLabelC() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

/**
 * This is the C cancel label, with the same body as the other cancel labels.
 */
@Composable
private fun RowScope.RowCancelLabelC() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

@Composable
private fun RowScope.RowConfirmLabelD() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

/**
 * RowCancelLabelD is the last of the four cancel labels with a RowScope receiver.
 */
@Composable
private fun RowScope.RowCancelLabelD() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

/**
 * This label reads settings_add_artist_placeholder and takes no receiver, like the other
 * setting-name labels.
 */
@Composable
private fun ArtistPlaceholderLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_add_artist_placeholder)
    )
}

/**
 * This row slot shows the backup action string instead of a shared confirm string, so its text can
 * change without touching the dialogs.
 */
@Composable
private fun RowScope.RowBackupActionLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_backup_restore_backup_action)
    )
}

/**
 * RowConfirmLabelE is the fifth RowScope label to read common_confirm.
 */
@Composable
private fun RowScope.RowConfirmLabelE() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

// Shared content bodies of the settings screen, with public entry points that forward to them.
object ComposableSingletonsSettingsActivityKt {

  /**
   * Each confirm and cancel label has its own function even where bodies match (confirmLabel1 to
   * 4, cancelLabel1 to 6). Changing the text in one slot leaves the others unchanged.
   */
  @Composable
  private fun confirmLabel1(scope: RowScope) {
    // The text is resolved through stringResource during composition, so it follows the locale of
    // the current configuration. When that configuration changes, it recomposes with the matching
    // string.
    Text(stringResource(R.string.common_confirm))
  }

  /**
   * This label takes no scope and is reached from outside through
   * invokeAddKeywordPlaceholderLabel.
   */
  @Composable
  private fun addKeywordPlaceholderLabel() {
    Text(stringResource(R.string.settings_add_keyword_placeholder))
  }

  @Composable
  private fun spacerItem1(scope: LazyItemScope) {
    // Spacer items differ only in height: 24.dp here and in spacerItem3 and
    // spacerItem4, 12.dp in spacerItem2.
    Spacer(Modifier.height(24.dp))
  }

  /**
   * As a child of a RowScope slot, this Text lays out as one element of that row.
   */
  @Composable
  private fun cancelLabel1(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun spacerItem2(scope: LazyItemScope) {
    // This is the only spacer using 12.dp instead of 24.dp.
    Spacer(Modifier.height(12.dp))
  }

  /**
   * This body matches confirmLabel1. It is kept separate, following the one-function-per-slot rule
   * above.
   */
  @Composable
  private fun confirmLabel2(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun cancelLabel2(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  /**
   * Like the spacer items, this takes a LazyItemScope, so the title sits as its own lazy list
   * item.
   */
  @Composable
  private fun lyricsDownloadSectionTitle(scope: LazyItemScope) {
    // The section title goes through SettingsSectionTitle rather than plain Text, unlike every
    // other label here.
    SettingsSectionTitle(stringResource(R.string.settings_section_lyrics_download))
  }

  /**
   * spacerItem3 gives the same 24.dp gap as spacerItem1.
   */
  @Composable
  private fun spacerItem3(scope: LazyItemScope) {
    Spacer(Modifier.height(24.dp))
  }

  /**
   * invokeCancelLabel3 exposes this label publicly.
   */
  @Composable
  private fun cancelLabel3(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  /**
   * This reads a string from the lyric_settings_ resource group rather than the settings_ group
   * used by most labels here.
   */
  @Composable
  private fun coverDisplayLabel() {
    Text(stringResource(R.string.lyric_settings_cover_display))
  }

  /**
   * invokeDarkModeLabel exposes this label publicly.
   */
  @Composable
  private fun darkModeLabel() {
    Text(stringResource(R.string.settings_dark_mode))
  }

  @Composable
  private fun cancelLabel4(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun clearSelectionLabel(scope: RowScope) {
    // This label shares the cancel and confirm slot shape but shows the library clear-selection
    // string instead.
    Text(stringResource(R.string.ml_music_library_clear_selection))
  }

  /**
   * This label has no scope, so any composable slot can host it.
   */
  @Composable
  private fun languageTitleLabel() {
    Text(stringResource(R.string.settings_language_title))
  }

  @Composable
  private fun spacerItem4(scope: LazyItemScope) {
    Spacer(Modifier.height(24.dp))
  }

  /**
   * invokeConfirmLabel3 exposes this label. It is the only confirm label in this object with a
   * shown public forwarder.
   */
  @Composable
  private fun confirmLabel3(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun confirmLabel4(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun cancelLabel5(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  /**
   * cancelLabel6 is the last of the six cancel labels in this object.
   */
  @Composable
  private fun cancelLabel6(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent1(scope: RowScope) = rowSlotContent1Impl(scope)

  /**
   * Five forwarders here reach private labels of this object: cancel 3, add-keyword placeholder,
   * dark mode, clear selection and confirm 3. The rest call Impl functions in the same one-call
   * way.
   */
  @JvmStatic
  @Composable
  public fun invokeCancelLabel3(scope: RowScope) = cancelLabel3(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent2(scope: RowScope) = rowSlotContent2Impl(scope)

  /**
   * LazyItemScope forwarders must be called from a lazy item block, because the scope value is
   * passed on to the target.
   */
  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent1(scope: LazyItemScope) = lazyItemSlotContent1Impl(scope)

  /**
   * Forwarders without a scope parameter pair with targets that take none, such as this
   * placeholder label and the composer slot contents.
   */
  @JvmStatic
  @Composable
  public fun invokeAddKeywordPlaceholderLabel() = addKeywordPlaceholderLabel()

  /**
   * Row slot forwarders are numbered 1 to 13 in order of appearance, separate from the numbering
   * of the lazy-item and composer forwarders.
   */
  @JvmStatic
  @Composable
  public fun invokeRowSlotContent3(scope: RowScope) = rowSlotContent3Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeDarkModeLabel() = darkModeLabel()

  /**
   * The clear-selection label uses the same RowScope slot shape as the cancel and confirm labels.
   */
  @JvmStatic
  @Composable
  public fun invokeClearSelectionLabel(scope: RowScope) = clearSelectionLabel(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent4(scope: RowScope) = rowSlotContent4Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent5(scope: RowScope) = rowSlotContent5Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent2(scope: LazyItemScope) = lazyItemSlotContent2Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent6(scope: RowScope) = rowSlotContent6Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent7(scope: RowScope) = rowSlotContent7Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent8(scope: RowScope) = rowSlotContent8Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent9(scope: RowScope) = rowSlotContent9Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent3(scope: LazyItemScope) = lazyItemSlotContent3Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent4(scope: LazyItemScope) = lazyItemSlotContent4Impl(scope)

  /**
   * Composer slot forwarders take no arguments, because their targets need no receiver scope.
   */
  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent1() = composerSlotContent1Impl()

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent2() = composerSlotContent2Impl()

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent5(scope: LazyItemScope) = lazyItemSlotContent5Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent10(scope: RowScope) = rowSlotContent10Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent3() = composerSlotContent3Impl()

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent11(scope: RowScope) = rowSlotContent11Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent12(scope: RowScope) = rowSlotContent12Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent6(scope: LazyItemScope) = lazyItemSlotContent6Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent13(scope: RowScope) = rowSlotContent13Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeConfirmLabel3(scope: RowScope) = confirmLabel3(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent7(scope: LazyItemScope) = lazyItemSlotContent7Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent4() = composerSlotContent4Impl()

  /**
   * invokeLazyItemSlotContent8 is the last forwarder. Its scope is passed straight to
   * lazyItemSlotContent8Impl.
   */
  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent8(scope: LazyItemScope) = lazyItemSlotContent8Impl(scope)
}
