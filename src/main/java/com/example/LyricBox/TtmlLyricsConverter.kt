/*
 * Converts between TTML lyric documents and the editor's LyricLine lists. parseTtmlLyrics first
 * collects head data (agents, meta entries, songwriters, header translation buckets and
 * transliteration spans keyed by line key). It then walks the body's divs and paragraphs, passing
 * each `<p>` and each of its direct background spans to readTtmlLine, and finally copies song
 * parts onto lines from the recorded div ranges. buildTtmlLyrics folds each main line together
 * with the background lines that follow it into one group, merges runs of groups that share a song
 * part into one div, and writes the head and then the body as a single string. Elements and
 * attributes are matched by local name only, so any prefix or namespace matches.
 */
package com.example.LyricBox

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource

/*
 * TTML lyrics <-> editable lines.
 *
 * Read: `<p begin end ttm:agent itunes:key>` is a line, its `<span begin end>` children are its
 * units; `<span ttm:role="x-bg">` inside a `<p>` becomes a BACKGROUND line right after it;
 * `x-translation` / `x-roman` spans and the head `<translations>` / `<transliterations>` give
 * translations and unit transliterations; `<div itunes:song-part>` gives the song part;
 * `<ttm:agent type>` the agents; `xml:lang`, `itunes:timing` and `<meta key value>` the metadata.
 * Write: the same shapes (inline translation spans, head transliterations), one `<div>` per run of
 * lines with the same song part.
 */

private const val TTML_NS = "http://www.w3.org/ns/ttml"
/**
 * The ttm prefix's namespace: agents, roles and the agent attribute of `<p>` are written under it.
 */
private const val TTM_NS = "http://www.w3.org/ns/ttml#metadata"
private const val ITUNES_NS = "http://music.apple.com/lyric-ttml-internal"
/**
 * Used only to declare the amll prefix that buildTtmlLyrics puts on meta entries; the reader finds
 * `<meta>` by local name whatever its namespace.
 */
private const val AMLL_NS = "http://www.example.com/ns/amll"

/**
 * Values of the `role` attribute. readTtmlLine matches them on the attribute's local name, so
 * `ttm:role` and a bare `role` are read the same way.
 */
private const val ROLE_BACKGROUND = "x-bg"
private const val ROLE_TRANSLATION = "x-translation"
private const val ROLE_ROMAN = "x-roman"

/**
 * A quick sniff that does no XML parsing. The text must start with `<` once leading whitespace is
 * dropped, and a `tt` element name, prefixed or not, must be followed by whitespace or `>`. So
 * `<?xml …?><tt xmlns=…>` and `<x:tt>` match, while `<ttml>` does not.
 */
fun isTtmlContent(content: String): Boolean {
    val trimmed = content.trimStart()
    return trimmed.startsWith("<") && Regex("<(\\w+:)?tt[\\s>]").containsMatchIn(trimmed)
}

/** A transliteration span from the head, matched to a unit by its begin time. */
private data class TtmlHeadRomanSpan(val beginMs: Long?, val text: String)

/** Parses TTML text into lines, agents and metadata. Throws on text that is not XML. */
fun parseTtmlLyrics(ttml: String): LyricParseResult {
    /**
     * Namespace awareness is needed because every later lookup uses localName, and that is only
     * filled in for namespace-aware parses.
     */
    val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
    // External entities and DTDs resolve to nothing: the file's own text is all that is read.
    val builder = factory.newDocumentBuilder().apply { setEntityResolver { _, _ -> InputSource(StringReader("")) } }
    /**
     * The trim drops leading whitespace; an XML declaration with anything before it would make the
     * parse fail.
     */
    val root = builder.parse(InputSource(StringReader(ttml.trim()))).documentElement

    /**
     * These collectors are filled from every direct `<head>` child of the root before any body
     * line is read. Lines need headRomans and translationBuckets, and the agent types decide each
     * line's side.
     */
    val agents = mutableListOf<LyricAgentInfo>()
    val metaEntries = mutableListOf<TimingTtmlMetaEntry>()
    val legacySongwriters = mutableListOf<String>()
    val translationBuckets = mutableListOf<TtmlHeaderTranslationBucket>()
    val headRomans = mutableMapOf<String, List<TtmlHeadRomanSpan>>()
    var transliterationLanguage = ""

    /**
     * Only direct `<head>` children of the root are read, but inside each one every descendant
     * with a matching local name is used, however deep it sits.
     */
    root.childElements("head").forEach { head ->
        head.descendants("agent").forEach { agent ->
            val id = agent.attr("id")
            // A blank id is skipped. A repeated id keeps the first declaration's type and name.
            if (id.isNotBlank() && agents.none { it.id == id }) {
                agents += LyricAgentInfo(
                    id = id,
                    type = LyricTtmlAgentType.fromRawValue(agent.attr("type")),
                    name = agent.descendants("name").firstOrNull()?.textContent?.trim().orEmpty(),
                )
            }
        }
        // Meta entries without a key are dropped. The value is "" when the attribute is absent.
        head.descendants("meta").forEach { meta ->
            val key = meta.attr("key")
            if (key.isNotBlank()) metaEntries += TimingTtmlMetaEntry(key, meta.attr("value"))
        }
        head.descendants("songwriter").forEach { songwriter ->
            songwriter.textContent.trim().takeIf { it.isNotEmpty() }?.let(legacySongwriters::add)
        }
        // Each `<translation>` element becomes one bucket even when it holds no texts. The bucket
        // order is the order in which headerTranslations returns that line's translations.
        head.descendants("translation").forEach { translation ->
            val bucket = TtmlHeaderTranslationBucket(translation.attr("lang"))
            translation.descendants("text").forEach { text ->
                bucket.lines += TtmlHeaderTranslationLine(text.attr("for"), text.textContent.trim())
            }
            translationBuckets += bucket
        }
        // Only the first transliteration's language is kept, but the texts of every
        // transliteration are read. A later `<text>` with the same `for` key replaces the earlier
        // list.
        head.descendants("transliteration").forEach { transliteration ->
            if (transliterationLanguage.isBlank()) transliterationLanguage = transliteration.attr("lang")
            // descendants("span") flattens nested spans. The background wrapper that
            // buildTtmlLyrics writes has no begin, so it is filtered out, while its inner unit
            // spans join the same list as the main line's spans. Both are later matched to units
            // by begin time alone.
            transliteration.descendants("text").forEach { text ->
                headRomans[text.attr("for")] = text.descendants("span")
                    .filter { it.attr("begin").isNotBlank() }
                    .map { TtmlHeadRomanSpan(parseLyricTimeMs(it.attr("begin")), it.textContent) }
            }
        }
    }

    /**
     * The main agent is the first PERSON agent in head order. If there is none,
     * DEFAULT_LYRIC_AGENT_ID_MAIN is used, even though no head entry names it.
     */
    val mainAgentId = agents.firstOrNull { it.type == LyricTtmlAgentType.PERSON }?.id ?: DEFAULT_LYRIC_AGENT_ID_MAIN
    /**
     * Group agents share the LEFT side with the main agent and with lines that have no agent.
     */
    val groupAgentIds = agents.filter { it.type == LyricTtmlAgentType.GROUP }.map { it.id }.toSet()
    /**
     * A missing or blank `timing` attribute reaches fromRawValue as null rather than "".
     */
    val timingMode = TtmlTimingMode.fromRawValue(root.attr("timing").ifBlank { null })

    val lines = mutableListOf<LyricLine>()
    val divRanges = mutableListOf<TtmlDivRange>()
    val body = root.childElements("body").firstOrNull()
    /**
     * Divs are collected at any depth, but for each div only its direct `<p>` children are taken.
     * Without any div, every `<p>` in the body is read and given a blank song part.
     */
    val divs = body?.descendants("div").orEmpty()
    val paragraphGroups = if (divs.isEmpty()) {
        listOf("" to body?.descendants("p").orEmpty())
    } else {
        // The song part is read from `song-part` first and falls back to `songPart`.
        divs.map { div -> div.attr("song-part").ifBlank { div.attr("songPart") } to div.childElements("p") }
    }
    for ((songPart, paragraphs) in paragraphGroups) {
        // firstIndex marks where this div's lines start, so that the range recorded below covers
        // main and background lines alike.
        val firstIndex = lines.size
        for (p in paragraphs) {
            val agentId = p.attr("agent")
            // Example: with head agents v1 (person), v2 (person) and v1000 (group), v1 is the main
            // agent. A `<p>` with agent v2 is RIGHT, while agent v1, agent v1000 or no agent is
            // LEFT.
            val agentType = if (agentId.isBlank() || agentId == mainAgentId || agentId in groupAgentIds) {
                LyricAgentType.LEFT
            } else {
                LyricAgentType.RIGHT
            }
            val lineKey = p.attr("key")
            // When the `<p>` has no key, lineKey is "", which finds no head transliterations
            // unless a `<text for="">` was present.
            val romans = headRomans[lineKey].orEmpty()
            val main = readTtmlLine(p, timingMode, romans)
            // A paragraph with no text is dropped together with its background spans, because the
            // background loop below is skipped.
            if (main.units.isEmpty()) continue
            // Inline translation spans win. Header translations are used only when the `<p>` has
            // none, and the languages follow the same source as the text. Blank language codes are
            // removed from translationLanguages but their texts are kept.
            lines += LyricLine(
                timeUnits = main.units,
                translation = main.translations.joinToString("\n") { it.second }
                    .ifEmpty { headerTranslations(translationBuckets, lineKey).joinToString("\n") { it.second } },
                agentType = agentType,
                lineKey = lineKey,
                agentId = agentId.ifBlank { defaultLyricAgentIdForType(agentType) },
                translationLanguages = main.translations.ifEmpty { headerTranslations(translationBuckets, lineKey) }
                    .map { it.first }.filter { it.isNotBlank() },
            )
            // Only background spans that are direct children of the `<p>` are read, each as its
            // own BACKGROUND line placed right after the main line. They get no header
            // translations, and they share the main line's key romans, agent and div.
            p.childElements("span").filter { it.attr("role") == ROLE_BACKGROUND }.forEach { bg ->
                val background = readTtmlLine(bg, timingMode, romans)
                if (background.units.isNotEmpty()) {
                    lines += LyricLine(
                        timeUnits = background.units,
                        translation = background.translations.joinToString("\n") { it.second },
                        agentType = LyricAgentType.BACKGROUND,
                        agentId = agentId.ifBlank { defaultLyricAgentIdForType(LyricAgentType.BACKGROUND) },
                        translationLanguages = background.translations.map { it.first }.filter { it.isNotBlank() },
                    )
                }
            }
        }
        // A div with a blank song part, or one that produced no lines, records no range, so its
        // lines keep whatever songPart LyricLine gives them by default.
        if (songPart.isNotBlank() && lines.size > firstIndex) {
            divRanges += TtmlDivRange(firstIndex until lines.size, songPart)
        }
    }
    /**
     * Ranges never overlap, because each one starts where the lines of the previous div ended; the
     * first match is therefore the only one.
     */
    val withParts = lines.mapIndexed { index, line ->
        divRanges.firstOrNull { index in it.range }?.let { line.copy(songPart = it.songPart) } ?: line
    }

    /**
     * The songwriter texts collected from the head are handed to mergeLegacySongwriters together
     * with the `<meta>` entries.
     */
    val metadata = TimingTtmlMetadata(
        xmlLang = root.attr("lang"),
        transliterationLanguage = transliterationLanguage,
        itunesTiming = timingMode,
        entries = metaEntries,
    ).mergeLegacySongwriters(legacySongwriters)
    return LyricParseResult(
        lyrics = withParts.map { it.text },
        lyricLines = withParts,
        agents = agents,
        metadata = metadata,
    )
}

/**
 * Returns one (language, text) pair for each bucket that has a text for this key, in bucket order,
 * using the first such text in a bucket. A blank key never matches.
 */
private fun headerTranslations(buckets: List<TtmlHeaderTranslationBucket>, lineKey: String): List<Pair<String, String>> {
    if (lineKey.isBlank()) return emptyList()
    return buckets.mapNotNull { bucket ->
        bucket.lines.firstOrNull { it.lineKey == lineKey }?.let { bucket.languageCode to it.content }
    }
}

/**
 * The units of one line, and its inline translations as (xml:lang, text) pairs in document order.
 */
private class TtmlLineContent(val units: List<LyricTimeUnit>, val translations: List<Pair<String, String>>)

/** Reads the units and inline translations of a `<p>` or a background span. */
private fun readTtmlLine(element: Element, timingMode: TtmlTimingMode, romans: List<TtmlHeadRomanSpan>): TtmlLineContent {
    /**
     * Only the element's direct child nodes are walked. Nested background spans are skipped here
     * because the caller reads them as separate lines.
     */
    val units = mutableListOf<LyricTimeUnit>()
    val translations = mutableListOf<Pair<String, String>>()
    var romanText = ""
    val plainText = StringBuilder()
    var hasTimedSpan = false
    val children = element.childNodes
    for (i in 0 until children.length) {
        val node = children.item(i)
        if (node is Element) {
            // A translation span adds a pair, and a roman span replaces romanText, so the last
            // roman span wins.
            when (node.attr("role")) {
                ROLE_BACKGROUND -> Unit
                ROLE_TRANSLATION -> translations += node.attr("lang") to node.textContent.trim()
                ROLE_ROMAN -> romanText = node.textContent.trim()
                else -> if (timingMode == TtmlTimingMode.WORD && node.attr("begin").isNotBlank()) {
                    // In WORD mode, a non-role child with a begin becomes a unit. A child without
                    // a begin, or any child in another timing mode, only adds to plainText, and
                    // plainText is used only when the element has no timed span at all.
                    hasTimedSpan = true
                    // When parseLyricTimeMs returns null, the unit gets an empty startTime and
                    // matches only a head roman span whose begin also failed to parse.
                    val beginMs = parseLyricTimeMs(node.attr("begin"))
                    units += LyricTimeUnit(
                        text = node.textContent,
                        startTime = beginMs?.let(::formatLyricTime).orEmpty(),
                        endTime = parseLyricTimeMs(node.attr("end"))?.let(::formatLyricTime).orEmpty(),
                        transliteration = romans.firstOrNull { it.beginMs == beginMs }?.text.orEmpty(),
                    )
                } else {
                    plainText.append(node.textContent)
                }
            }
        } else if (node.nodeType == Node.TEXT_NODE || node.nodeType == Node.CDATA_SECTION_NODE) {
            // Text between or after word spans is attached to the unit before it. Text that comes
            // before the first unit goes to plainText.
            val text = node.nodeValue
            if (units.isEmpty()) {
                plainText.append(text)
            } else if (text.isNotBlank()) {
                // Example: `<span>I</span> <span>see</span>.` gives the units "I " and "see." once
                // the loose text is attached.
                units[units.lastIndex] = units.last().let { it.copy(text = it.text + text) }
            } else if (!text.contains('\n') && text.isNotEmpty()) {
                // A space between word spans belongs to the word before it.
                units[units.lastIndex] = units.last().let { it.copy(text = it.text + " ") }
            }
        }
    }
    if (!hasTimedSpan) {
        val text = plainText.toString().trim()
        if (text.isNotEmpty()) {
            val beginMs = parseLyricTimeMs(element.attr("begin"))
            units += LyricTimeUnit(
                text = text,
                startTime = beginMs?.let(::formatLyricTime).orEmpty(),
                endTime = parseLyricTimeMs(element.attr("end"))?.let(::formatLyricTime).orEmpty(),
                // A line-timed file keeps its romanization in the head, where buildTtmlLyrics writes it.
                transliteration = romanText.ifEmpty { romans.firstOrNull { it.beginMs == beginMs }?.text.orEmpty() },
            )
        }
    } else if (romanText.isNotEmpty() && units.none { it.transliteration.isNotEmpty() }) {
        // An inline roman span in a word-timed line goes onto the first unit, but only when no
        // unit received a head transliteration by begin time.
        units[0] = units[0].copy(transliteration = romanText)
    }
    /**
     * The trim removes any trailing space carried over from the last word or from trailing text,
     * so a line never ends in whitespace.
     */
    if (units.isNotEmpty()) {
        units[units.lastIndex] = units.last().let { it.copy(text = it.text.trimEnd()) }
    }
    return TtmlLineContent(units, translations)
}

/**
 * Builds TTML from lines. A BACKGROUND line is written inside the `<p>` of the line before it;
 * consecutive lines with the same song part share one `<div>`.
 */
fun buildTtmlLyrics(
    lines: List<LyricLine>,
    agents: List<LyricAgentInfo> = defaultLyricAgentInfos(),
    metadata: TimingTtmlMetadata = TimingTtmlMetadata(),
): String {
    // Each group is a main line and the background lines that follow it.
    val groups = mutableListOf<MutableList<LyricLine>>()
    // Example: [M1, B1, B2, M2] becomes [[M1, B1, B2], [M2]]. A background line at the start, or
    // one after a group that itself starts with a background line, opens its own group, so [B1,
    // B2] becomes [[B1], [B2]].
    for (line in lines) {
        if (line.agentType == LyricAgentType.BACKGROUND && groups.isNotEmpty() &&
            groups.last().first().agentType != LyricAgentType.BACKGROUND
        ) {
            groups.last() += line
        } else {
            groups += mutableListOf(line)
        }
    }
    val divRanges = mutableListOf<TtmlDivRange>()
    // Div ranges are indexes into groups, not into lines. Neighbouring groups with equal song
    // parts, blank included, share one div. Example: parts A, A, "", A give 0..1 (A), 2..2 ("")
    // and 3..3 (A).
    groups.forEachIndexed { index, group ->
        val part = group.first().songPart
        val last = divRanges.lastOrNull()
        if (last != null && last.songPart == part) {
            divRanges[divRanges.lastIndex] = last.copy(range = last.range.first..index)
        } else {
            divRanges += TtmlDivRange(index..index, part)
        }
    }
    // In LINE mode the body gets plain text per line and no word spans. Per-unit times survive
    // only in head transliteration spans.
    val lineMode = metadata.itunesTiming == TtmlTimingMode.LINE
    // A group without a lineKey gets a generated key only when it needs one to link head
    // transliterations. Example: the group at index 2 gets "L3".
    val keys = groups.mapIndexed { index, group ->
        group.first().lineKey.ifBlank {
            if (group.any { line -> line.timeUnits.any { it.transliteration.isNotEmpty() } }) "L${index + 1}" else ""
        }
    }
    // Agents that lines use but the given list lacks are appended once each as unnamed PERSON
    // agents, so every ttm:agent written on a `<p>` has a head entry.
    val allAgents = agents + lines.map { it.agentId }.filter { id -> id.isNotBlank() && agents.none { it.id == id } }
        .distinct().map { LyricAgentInfo(it, LyricTtmlAgentType.PERSON) }

    return buildString {
        append("<tt xmlns=\"$TTML_NS\" xmlns:ttm=\"$TTM_NS\" xmlns:itunes=\"$ITUNES_NS\" xmlns:amll=\"$AMLL_NS\"")
        if (metadata.xmlLang.isNotBlank()) append(" xml:lang=\"${escapeXml(metadata.xmlLang)}\"")
        // itunes:timing is always written, because the reader decides between word spans and plain
        // text from this attribute.
        append(" itunes:timing=\"${metadata.itunesTiming.rawValue}\">")
        append("<head><metadata>")
        for (agent in allAgents) {
            // The agent id is written as xml:id, which the reader finds through its local name
            // `id`.
            append("<ttm:agent type=\"${agent.type.rawValue}\" xml:id=\"${escapeXml(agent.id)}\"")
            if (agent.name.isBlank()) {
                append("/>")
            } else {
                append("><ttm:name type=\"full\">${escapeXml(agent.name)}</ttm:name></ttm:agent>")
            }
        }
        for (entry in metadata.entries) {
            append("<amll:meta key=\"${escapeXml(entry.key)}\" value=\"${escapeXml(entry.value)}\"/>")
        }
        // Only groups with both a key and at least one transliterated unit are written, since the
        // reader links head texts to lines by that key.
        val romanGroups = groups.indices.filter { keys[it].isNotEmpty() && groups[it].any { l -> l.timeUnits.any { u -> u.transliteration.isNotEmpty() } } }
        if (romanGroups.isNotEmpty()) {
            // The block's default namespace is ITUNES_NS. The reader still finds
            // `transliteration`, `text` and `span` by local name in any namespace.
            append("<iTunesMetadata xmlns=\"$ITUNES_NS\"><transliterations><transliteration")
            if (metadata.transliterationLanguage.isNotBlank()) {
                append(" xml:lang=\"${escapeXml(metadata.transliterationLanguage)}\"")
            }
            append(">")
            for (index in romanGroups) {
                append("<text for=\"${escapeXml(keys[index])}\">")
                // Background lines are wrapped in an x-bg span without a begin. The reader drops
                // that wrapper and keeps the inner unit spans, matching them to units by begin
                // time only. A unit whose start does not parse gets begin="" and is dropped on
                // reading.
                groups[index].forEachIndexed { lineIndex, line ->
                    if (lineIndex > 0) append("<span ttm:role=\"$ROLE_BACKGROUND\">")
                    line.timeUnits.filter { it.transliteration.isNotEmpty() }.forEach { unit ->
                        append("<span begin=\"${ttmlTime(unit.startTime)}\" end=\"${ttmlTime(unit.endTime)}\">")
                        append(escapeXml(unit.transliteration)).append("</span>")
                    }
                    if (lineIndex > 0) append("</span>")
                }
                append("</text>")
            }
            append("</transliteration></transliterations></iTunesMetadata>")
        }
        append("</metadata></head>")
        // The body's begin and end span all units of all lines; each div and each `<p>` below gets
        // the same treatment for its own units.
        val allUnits = lines.flatMap { it.timeUnits }
        append("<body")
        appendTimes(allUnits)
        append(">")
        for (div in divRanges) {
            // Slices groups by the div's index range, so a div's times cover its main lines and
            // their background lines.
            val divGroups = groups.slice(div.range)
            append("<div")
            appendTimes(divGroups.flatten().flatMap { it.timeUnits })
            if (div.songPart.isNotBlank()) append(" itunes:song-part=\"${escapeXml(div.songPart)}\"")
            append(">")
            for (groupIndex in div.range) {
                val group = groups[groupIndex]
                val main = group.first()
                append("<p")
                appendTimes(group.flatMap { it.timeUnits })
                // A blank agentId falls back to the default id for the line's agent type, which
                // matches how the reader fills agentId for agent-less paragraphs.
                append(" ttm:agent=\"${escapeXml(main.agentId.ifBlank { defaultLyricAgentIdForType(main.agentType) })}\"")
                // itunes:key is written only for groups that have a key, whether given or
                // generated.
                if (keys[groupIndex].isNotEmpty()) append(" itunes:key=\"${escapeXml(keys[groupIndex])}\"")
                append(">")
                appendLineContent(main, lineMode)
                // Each background line is nested in the `<p>` as an x-bg span with its own times
                // and content, including its own translation spans.
                group.drop(1).forEach { background ->
                    append("<span ttm:role=\"$ROLE_BACKGROUND\"")
                    appendTimes(background.timeUnits)
                    append(">")
                    appendLineContent(background, lineMode)
                    append("</span>")
                }
                append("</p>")
            }
            append("</div>")
        }
        append("</body></tt>")
    }
}

/**
 * Units whose startMs or endMs is null are ignored, and an attribute is omitted when no unit has
 * that time. Example: units 1000–2000 ms and 2500–3100 ms give begin from 1000 and end from 3100,
 * each passed through formatLyricTime.
 */
private fun StringBuilder.appendTimes(units: List<LyricTimeUnit>) {
    val begin = units.mapNotNull { it.startMs }.minOrNull()
    val end = units.mapNotNull { it.endMs }.maxOrNull()
    if (begin != null) append(" begin=\"${formatLyricTime(begin)}\"")
    if (end != null) append(" end=\"${formatLyricTime(end)}\"")
}

private fun StringBuilder.appendLineContent(line: LyricLine, lineMode: Boolean) {
    // LINE mode writes only the trimmed line text, so unit boundaries are lost and the reader
    // rebuilds one unit from the `<p>` begin and end.
    if (lineMode) {
        append(escapeXml(line.text.trim()))
    } else {
        for (unit in line.timeUnits) {
            // Trailing whitespace is moved out of the span and written as one space. Example:
            // "Hello  " becomes `<span>Hello</span>` followed by a space, which readTtmlLine
            // attaches again to the unit before it.
            val word = unit.text.trimEnd()
            val trailing = unit.text.substring(word.length)
            // A unit with neither time is written as bare text, including its trailing whitespace.
            if (unit.startTime.isBlank() && unit.endTime.isBlank()) {
                append(escapeXml(unit.text))
                continue
            }
            append("<span begin=\"${ttmlTime(unit.startTime)}\" end=\"${ttmlTime(unit.endTime)}\">")
            append(escapeXml(word)).append("</span>")
            if (trailing.isNotEmpty()) append(" ")
        }
    }
    val translations = line.translation.takeIf { it.isNotBlank() }?.let { translation ->
        val texts = translation.lines()
        // Example: languages [en, ja] with translation "A\nB" give two spans (en: A, ja: B). With
        // a single language, or a line count that does not match, the whole translation goes into
        // one span tagged with the first language, or with no language when the list is empty.
        if (line.translationLanguages.size > 1 && texts.size == line.translationLanguages.size) {
            line.translationLanguages.zip(texts)
        } else {
            listOf(line.translationLanguages.firstOrNull().orEmpty() to translation)
        }
    }.orEmpty()
    for ((language, text) in translations) {
        append("<span ttm:role=\"$ROLE_TRANSLATION\"")
        if (language.isNotBlank()) append(" xml:lang=\"${escapeXml(language)}\"")
        append(">${escapeXml(text)}</span>")
    }
}

/**
 * Normalizes a stored time by parsing and formatting it again. A time that does not parse becomes
 * "", which still yields an empty begin or end attribute.
 */
private fun ttmlTime(time: String): String = parseLyricTimeMs(time)?.let(::formatLyricTime).orEmpty()

/**
 * `&` must be replaced first; otherwise the `&` in the entities produced by the later replacements
 * would be escaped a second time.
 */
private fun escapeXml(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/** Child elements with the given local name (any namespace). */
private fun Element.childElements(localName: String): List<Element> {
    // Only direct children are checked, and names are compared by local name, so `tt:head` and
    // `head` both match "head".
    val result = mutableListOf<Element>()
    val nodes = childNodes
    for (i in 0 until nodes.length) {
        val node = nodes.item(i)
        if (node is Element && node.localNameOrName() == localName) result += node
    }
    return result
}

/** Descendant elements with the given local name (any namespace), in document order. */
private fun Element.descendants(localName: String): List<Element> {
    // getElementsByTagNameNS with "*" matches every namespace. On an Element it returns
    // descendants only, never the element itself.
    val nodes = getElementsByTagNameNS("*", localName)
    return (0 until nodes.length).map { nodes.item(it) as Element }
}

/**
 * localName is null for nodes built without namespace awareness; in that case the prefix is cut
 * from the qualified name.
 */
private fun Node.localNameOrName(): String = localName ?: nodeName.substringAfter(':')

/** The attribute with the given local name, whatever its prefix; "" when absent. */
private fun Element.attr(localName: String): String {
    // Returns the first attribute in the element's attribute map whose local name matches.
    // `xml:lang` is therefore found by "lang", and `xml:id` by "id".
    val attributes = attributes
    for (i in 0 until attributes.length) {
        val attribute = attributes.item(i)
        if (attribute.localNameOrName() == localName) return attribute.nodeValue
    }
    return ""
}
