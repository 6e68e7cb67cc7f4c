/*
 * Builds a fixed set of composable lambda wrappers, one per field, by handing a block object to
 * the Compose runtime's composableLambdaInstance along with an integer key and a tracked flag of
 * false. Each block comes from one of five wrapper classes, built with a small integer argument.
 * Each result is cast to one of three function shapes: a LazyItemScope receiver, a RowScope
 * receiver, or no receiver, each followed by a Composer and an Int. The object initializes every
 * field once, in declaration order, when it is first accessed, and no field depends on another.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import unnamed.SettingsLambdaComposer
import unnamed.SettingsLambdaLazyItem
import unnamed.SettingsLambdaRow
import unnamed.SettingsLambdaRowScope
import unnamed.SettingsLambdaRowSlot

// Holds the composable lambdas that the settings screen uses, each one wrapped as a composable
// instance under its group key.
object `ComposableSingletons$SettingsActivityKt` {
    /**
     * composableLambdaInstance takes the key, the tracked flag and the block, and returns a
     * ComposableLambda. Here those are 1886100786, false and a SettingsLambdaRow built with 19.
     * The field name repeats the key digits, so lambda$1886100786 holds key 1886100786, and every
     * field below keeps its name and key in step the same way.
     */
    private var `lambda$1886100786` = composableLambdaInstance(
        1886100786,
        false, SettingsLambdaRow(19)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * A negative key puts underscores into the name: key -1438107863 gives _lambda$_1438107863,
     * while positive keys carry no underscores. Kotlin rejects two members with one name and every
     * name mirrors its key, so no two fields in this object can share a key.
     */
    private var `_lambda$_1438107863` = composableLambdaInstance(
        -1438107863,
        false, SettingsLambdaLazyItem(25)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The cast is checked at runtime only against the Function3 interface, because generic type
     * arguments are erased on the JVM. This line therefore cannot catch a receiver type the block
     * does not accept; any mismatch can surface only when the lambda is invoked.
     */
    private var `_lambda$_295760278` = composableLambdaInstance(
        -295760278,
        false, SettingsLambdaRowScope(7)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * SettingsLambdaRowScope is cast to a LazyItemScope receiver here, but further down the same
     * class is cast to a RowScope receiver. Each field's cast, not the wrapper class, fixes the
     * declared shape.
     */
    private var `lambda$1988934892` = composableLambdaInstance(
        1988934892,
        false, SettingsLambdaRowScope(18)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * No argument passed to any wrapper class in this object is below 0 or above 29. Within one
     * wrapper class no integer repeats, so a new entry should be checked against the other entries
     * of the same class.
     */
    private var `_lambda$_21337234` = composableLambdaInstance(
        -21337234,
        false, SettingsLambdaRowScope(29)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * SettingsLambdaRowSlot is cast to a LazyItemScope receiver only for 9, 15 and 24. All of its
     * other arguments appear further down with a RowScope receiver.
     */
    private var `_lambda$_2031609360` = composableLambdaInstance(
        -2031609360,
        false, SettingsLambdaRowSlot(9)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Every field passes false as the tracked flag. The returned ComposableLambda therefore does
     * not record the composition scopes that invoke it, and replacing its block would not
     * invalidate those scopes.
     */
    private var `lambda$506669803` = composableLambdaInstance(
        506669803,
        false, SettingsLambdaRowSlot(15)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1503602323` = composableLambdaInstance(
        -1503602323,
        false, SettingsLambdaRowSlot(24)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * SettingsLambdaRow takes a LazyItemScope receiver only for 19 and 27. Its later entries, with
     * 20 through 24, are cast to a RowScope receiver.
     */
    private var `lambda$781092847` = composableLambdaInstance(
        781092847,
        false, SettingsLambdaRow(27)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Every SettingsLambdaLazyItem entry is cast to a LazyItemScope receiver, just as every
     * SettingsLambdaComposer entry is cast to Function2. The other three wrapper classes are split
     * between two receivers.
     */
    private var `lambda$1923440432` = composableLambdaInstance(
        1923440432,
        false, SettingsLambdaLazyItem(6)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * From here to the end of this run, the SettingsLambdaLazyItem arguments rise in order: 4, 14,
     * 16 through 20, 22 through 24, and 26 through 29. The values 25 and 6 sit on earlier entries.
     */
    private var `_lambda$_1229179279` = composableLambdaInstance(
        -1229179279,
        false, SettingsLambdaLazyItem(4)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1055515891` = composableLambdaInstance(
        1055515891,
        false, SettingsLambdaLazyItem(14)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1559706570` = composableLambdaInstance(
        1559706570,
        false, SettingsLambdaLazyItem(16)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_450565556` = composableLambdaInstance(
        -450565556,
        false, SettingsLambdaLazyItem(17)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$691782029` = composableLambdaInstance(
        691782029,
        false, SettingsLambdaLazyItem(18)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1834129614` = composableLambdaInstance(
        1834129614,
        false, SettingsLambdaLazyItem(19)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_176142512` = composableLambdaInstance(
        -176142512,
        false, SettingsLambdaLazyItem(20)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$2108552658` = composableLambdaInstance(
        2108552658,
        false, SettingsLambdaLazyItem(22)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1682223959` = composableLambdaInstance(
        -1682223959,
        false, SettingsLambdaLazyItem(23)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$602471211` = composableLambdaInstance(
        602471211,
        false, SettingsLambdaLazyItem(24)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1407800915` = composableLambdaInstance(
        -1407800915,
        false, SettingsLambdaLazyItem(26)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$876894255` = composableLambdaInstance(
        876894255,
        false, SettingsLambdaLazyItem(27)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1133377871` = composableLambdaInstance(
        -1133377871,
        false, SettingsLambdaLazyItem(28)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_629187192` = composableLambdaInstance(
        -629187192,
        false, SettingsLambdaLazyItem(29)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * An ascending run of SettingsLambdaRowScope entries starts here and goes from 0 to 24, still
     * with a LazyItemScope receiver. The values 7 and 18 are absent because earlier fields carry
     * them, and 2 and 23 appear on no SettingsLambdaRowScope entry.
     */
    private var `lambda$513160393` = composableLambdaInstance(
        513160393,
        false, SettingsLambdaRowScope(0)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1655507978` = composableLambdaInstance(
        1655507978,
        false, SettingsLambdaRowScope(1)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_354764148` = composableLambdaInstance(
        -354764148,
        false, SettingsLambdaRowScope(3)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1929931022` = composableLambdaInstance(
        1929931022,
        false, SettingsLambdaRowScope(4)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$2007103364` = composableLambdaInstance(
        2007103364,
        false, SettingsLambdaRowScope(5)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_80341104` = composableLambdaInstance(
        -80341104,
        false, SettingsLambdaRowScope(6)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1062006481` = composableLambdaInstance(
        1062006481,
        false, SettingsLambdaRowScope(8)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$423849575` = composableLambdaInstance(
        423849575,
        false, SettingsLambdaRowScope(9)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1586422551` = composableLambdaInstance(
        -1586422551,
        false, SettingsLambdaRowScope(10)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$698272619` = composableLambdaInstance(
        698272619,
        false, SettingsLambdaRowScope(11)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1311999507` = composableLambdaInstance(
        -1311999507,
        false, SettingsLambdaRowScope(12)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$972695663` = composableLambdaInstance(
        972695663,
        false, SettingsLambdaRowScope(13)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$2115043248` = composableLambdaInstance(
        2115043248,
        false, SettingsLambdaRowScope(14)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1476886342` = composableLambdaInstance(
        1476886342,
        false, SettingsLambdaRowScope(15)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_533385784` = composableLambdaInstance(
        -533385784,
        false, SettingsLambdaRowScope(16)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$1751309386` = composableLambdaInstance(
        1751309386,
        false, SettingsLambdaRowScope(17)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_258962740` = composableLambdaInstance(
        -258962740,
        false, SettingsLambdaRowScope(19)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `lambda$2025732430` = composableLambdaInstance(
        2025732430,
        false, SettingsLambdaRowScope(20)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_1765044187` = composableLambdaInstance(
        -1765044187,
        false, SettingsLambdaRowScope(21)) as Function3<LazyItemScope, Composer, Int, Unit>

    private var `_lambda$_622696602` = composableLambdaInstance(
        -622696602,
        false, SettingsLambdaRowScope(22)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * This is the last field with a LazyItemScope receiver; all 45 fields so far share that shape.
     */
    private var `lambda$519650983` = composableLambdaInstance(
        519650983,
        false, SettingsLambdaRowScope(24)) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * From here on, each field is cast either to Function3 with a RowScope receiver or to
     * Function2 with no receiver. The SettingsLambdaRowScope run continues with 25 through 28
     * under the new receiver.
     */
    private var `lambda$726580643` = composableLambdaInstance(
        726580643,
        false, SettingsLambdaRowScope(25)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_2062174030` = composableLambdaInstance(
        -2062174030,
        false, SettingsLambdaRowScope(26)) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The Function2 shape takes only the Composer and the Int, so callers of this field pass no
     * receiver. SettingsLambdaComposer is the only wrapper class cast to this shape, with 13
     * fields in all.
     */
    private var `lambda$576687031` = composableLambdaInstance(
        576687031,
        false, SettingsLambdaComposer(18)) as Function2<Composer, Int, Unit>

    private var `_lambda$_1042066841` = composableLambdaInstance(
        -1042066841,
        false, SettingsLambdaRowScope(27)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_1950784671` = composableLambdaInstance(
        -1950784671,
        false, SettingsLambdaRowScope(28)) as Function3<RowScope, Composer, Int, Unit>

    /**
     * SettingsLambdaRowSlot restarts here at 0 with a RowScope receiver and rises to 23 across the
     * entries below. These entries are interleaved with SettingsLambdaComposer entries, and 3 and
     * 17 appear on no SettingsLambdaRowSlot entry.
     */
    private var `lambda$1672147103` = composableLambdaInstance(
        1672147103,
        false, SettingsLambdaRowSlot(0)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_1173045388` = composableLambdaInstance(
        -1173045388,
        false, SettingsLambdaRowSlot(1)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_1273393846` = composableLambdaInstance(
        -1273393846,
        false, SettingsLambdaRowSlot(2)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$1278623129` = composableLambdaInstance(
        1278623129,
        false, SettingsLambdaRowSlot(4)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_745004450` = composableLambdaInstance(
        -745004450,
        false, SettingsLambdaComposer(19)) as Function2<Composer, Int, Unit>

    private var `_lambda$_202954324` = composableLambdaInstance(
        -202954324,
        false, SettingsLambdaRowSlot(5)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_286919747` = composableLambdaInstance(
        -286919747,
        false, SettingsLambdaRowSlot(6)) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The SettingsLambdaComposer arguments rise from 18 to 29 across these interleaved entries,
     * with 22 absent. The values 5 and 6 follow near the end.
     */
    private var `lambda$852675864` = composableLambdaInstance(
        852675864,
        false, SettingsLambdaComposer(20)) as Function2<Composer, Int, Unit>

    private var `lambda$1784508058` = composableLambdaInstance(
        1784508058,
        false, SettingsLambdaRowSlot(7)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$41557737` = composableLambdaInstance(
        41557737,
        false, SettingsLambdaRowSlot(8)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_1982069842` = composableLambdaInstance(
        -1982069842,
        false, SettingsLambdaComposer(21)) as Function2<Composer, Int, Unit>

    private var `lambda$742317831` = composableLambdaInstance(
        742317831,
        false, SettingsLambdaRowSlot(10)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_618407914` = composableLambdaInstance(
        -618407914,
        false, SettingsLambdaRowSlot(11)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$1471567131` = composableLambdaInstance(
        1471567131,
        false, SettingsLambdaComposer(23)) as Function2<Composer, Int, Unit>

    private var `_lambda$_854554334` = composableLambdaInstance(
        -854554334,
        false, SettingsLambdaRowSlot(12)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$1887637811` = composableLambdaInstance(
        1887637811,
        false, SettingsLambdaRowSlot(13)) as Function3<RowScope, Composer, Int, Unit>

    /**
     * These are three SettingsLambdaComposer entries in a row, with 24, 25 and 26. Each is a
     * separate ComposableLambda with its own key, even though all three share one shape.
     */
    private var `lambda$100652174` = composableLambdaInstance(
        100652174,
        false, SettingsLambdaComposer(24)) as Function2<Composer, Int, Unit>

    private var `lambda$489344447` = composableLambdaInstance(
        489344447,
        false, SettingsLambdaComposer(25)) as Function2<Composer, Int, Unit>

    private var `_lambda$_1926096226` = composableLambdaInstance(
        -1926096226,
        false, SettingsLambdaComposer(26)) as Function2<Composer, Int, Unit>

    private var `_lambda$_785471749` = composableLambdaInstance(
        -785471749,
        false, SettingsLambdaRowSlot(14)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$1835686009` = composableLambdaInstance(
        1835686009,
        false, SettingsLambdaRowSlot(16)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$282047759` = composableLambdaInstance(
        282047759,
        false, SettingsLambdaRowSlot(18)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$1507801082` = composableLambdaInstance(
        1507801082,
        false, SettingsLambdaComposer(27)) as Function2<Composer, Int, Unit>

    private var `_lambda$_448345831` = composableLambdaInstance(
        -448345831,
        false, SettingsLambdaComposer(28)) as Function2<Composer, Int, Unit>

    /**
     * Arguments 19 through 23 form the last consecutive run of SettingsLambdaRowSlot.
     */
    private var `lambda$475116086` = composableLambdaInstance(
        475116086,
        false, SettingsLambdaRowSlot(19)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_1738081228` = composableLambdaInstance(
        -1738081228,
        false, SettingsLambdaRowSlot(20)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_135820470` = composableLambdaInstance(
        -135820470,
        false, SettingsLambdaRowSlot(21)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$1963965015` = composableLambdaInstance(
        1963965015,
        false, SettingsLambdaRowSlot(22)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$417346792` = composableLambdaInstance(
        417346792,
        false, SettingsLambdaRowSlot(23)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$432927683` = composableLambdaInstance(
        432927683,
        false, SettingsLambdaComposer(29)) as Function2<Composer, Int, Unit>

    /**
     * SettingsLambdaRow backs both receiver shapes. For these entries the caller's receiver is a
     * RowScope, while for the two earlier entries it is a LazyItemScope.
     */
    private var `_lambda$_1409807911` = composableLambdaInstance(
        -1409807911,
        false, SettingsLambdaRow(20)) as Function3<RowScope, Composer, Int, Unit>

    private var `_lambda$_2110332568` = composableLambdaInstance(
        -2110332568,
        false, SettingsLambdaRow(21)) as Function3<RowScope, Composer, Int, Unit>

    /**
     * SettingsLambdaComposer drops back to 5 and 6 here, after its run from 18 to 29. Integers are
     * distinct only within one class: SettingsLambdaRowScope also takes 5 and 6.
     */
    private var `_lambda$_1627324947` = composableLambdaInstance(
        -1627324947,
        false, SettingsLambdaComposer(5)) as Function2<Composer, Int, Unit>

    private var `lambda$1198832244` = composableLambdaInstance(
        1198832244,
        false, SettingsLambdaRow(22)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$498307587` = composableLambdaInstance(
        498307587,
        false, SettingsLambdaRow(23)) as Function3<RowScope, Composer, Int, Unit>

    private var `lambda$981315208` = composableLambdaInstance(
        981315208,
        false, SettingsLambdaComposer(6)) as Function2<Composer, Int, Unit>

    /**
     * This is the last field. The object holds 87 wrappers: 45 with a LazyItemScope receiver, 29
     * with a RowScope receiver and 13 with no receiver. Each is created once, when the object is
     * first accessed.
     */
    private var `_lambda$_355867363` = composableLambdaInstance(
        -355867363,
        false, SettingsLambdaRow(24)) as Function3<RowScope, Composer, Int, Unit>
}
