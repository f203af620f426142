/*
 * Scores an IGC tracklog for XContest inside an embedded QuickJS engine. The constructor builds a
 * single JavaScript context and defines the globals the bundle expects. It then loads the scoring
 * bundle from the assets and adds a helper function called tddComputeXc. computeXcScore passes the
 * whole IGC text to that helper as a string literal and parses the JSON the helper returns. A
 * failure during construction is logged and rethrown, so no instance exists without a working
 * context. A failure while scoring gives null.
 */
package air3.air3xctaddon.Export

import android.content.Context
import android.util.Log
import com.whl.quickjs.wrapper.QuickJSContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * XContest score of an IGC tracklog, computed on the device by the igc-xc-score script (asset igc-xc-bundle.js)
 * in a QuickJS context. Its members stood in DelegatingWrapper as kind 0 (log tag "XContestCalculator").
 */
class XContestCalculator {
    private val jsContext: QuickJSContext
    @Throws(IOException::class)
    constructor(context: Context) {
        jsContext = QuickJSContext.create()
        try {
            // Makes window, global and self point to the global object and sets up empty exports
            // and module objects, so that a bundle written for a browser or for CommonJS finds the
            // names it needs.
            jsContext.evaluate(
                "var window = this;\nvar global = this;\nvar self = this;\nvar exports = {};\nvar module = { exports: exports };",
                "polyfill.js"
            )
            val stream = context.assets.open("igc-xc-bundle.js")
            val bundleSource = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { it.readText() }
            jsContext.evaluate(bundleSource, "igc-xc-bundle.js")
            // The helper advances the solver's generator and keeps the last value, stopping once
            // the generator is done or a value is marked optimal. The distance it returns is the
            // raw distance minus the penalty; for example, 52.4 and 2.4 give 50.
            jsContext.evaluate(
                "function tddComputeXc(igcContent) {\n    try {\n        var flight = IGCParser.parse(igcContent, { lenient: true });\n        var gen = igcXcSolver(flight, igcXcScoringRules.XContest);\n        var result = null;\n        var r;\n        do {\n            r = gen.next();\n            if (r.value) result = r.value;\n        } while (!r.done && (!r.value || !r.value.optimal));\n        if (!result) return JSON.stringify({ error: \"no_result\" });\n        \n        var rawDist = (result.scoreInfo && result.scoreInfo.distance) || 0;\n        var penalty = (result.scoreInfo && result.scoreInfo.penalty) || 0;\n        return JSON.stringify({\n            score: result.score,\n            distance: rawDist - penalty\n        });\n    } catch (e) {\n        return JSON.stringify({ error: e.toString() });\n    }\n}",
                "tdd-helper.js"
            )
            Log.d("XContestCalculator", "XContest calculator initialized successfully")
        } catch (e: Exception) {
            Log.e("XContestCalculator", "Error initializing XContest calculator", e)
            // Rethrown after logging, so a half-built calculator is never handed out.
            throw e
        }
    }

    fun computeXcScore(s: String): XcResult? {
        return try {
            // Quoting escapes the newlines and quote marks found in IGC text, so the text becomes
            // one valid JavaScript string literal.
            val quotedContent = JSONObject.quote(s)
            val evaluate = jsContext.evaluate("tddComputeXc($quotedContent)", "compute.js")
            // A result that is not a string throws here and ends in the catch below, which returns
            // null.
            val raw = evaluate as String
            val obj = JSONObject(raw)
            // The helper reports every failure, including a missing result, as an error key
            // instead of throwing.
            if (obj.has("error")) {
                Log.e("XContestCalculator", "XC computation error: " + obj.getString("error"))
                null
            } else {
                val xcScore = obj.getDouble("score")
                val totalDistance = obj.getDouble("distance")
                val xcResult = XcResult(xcScore, totalDistance)
                Log.d("XContestCalculator", "XC computed: score=$xcScore, distance=$totalDistance")
                xcResult
            }
        } catch (e: Exception) {
            Log.e("XContestCalculator", "Error computing XC", e)
            null
        }
    }
}
