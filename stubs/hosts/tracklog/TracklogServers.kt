// Stand-in for the tracklog scoring servers the export uploads to (TDD cup API on scores.example, the Leonardo sites'
// flight_submit.php, xcglobe.com, xccup.net / en.dhv-xc.de authcheck, xc.highcloud.net, vol.flights): one small working
// replacement on 127.0.0.1:443 (certificate of stubs/hosts/server.jks) and 127.0.0.1:80, told apart by the Host
// header. It keeps pilot accounts, TDD cups and tasks, checks the credentials it is sent, stores the uploads and
// answers success, duplicate, ambiguous-task, no-task-match and error from what it receives.
package stubs.tracklog

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class TracklogServers(private val httpsPort: Int = 443, private val httpPort: Int = 80) {
    data class Upload(val host: String, val user: String, val fileName: String, val igc: String, val fields: Map<String, String>)
    data class Cup(val id: String, val name: String, val cupType: String, val startDate: String, val endDate: String)
    data class Task(val cupId: String, val id: String, val compName: String, val date: String, val distTDD: Double, val distClassic: Double)

    /** host -> (user -> password); xc.highcloud.net holds last name -> CIVL id. */
    val accounts = LinkedHashMap<String, LinkedHashMap<String, String>>()
    val uploads = ArrayList<Upload>()
    val cups = ArrayList<Cup>()
    val tasks = ArrayList<Task>()
    val competitions = JSONArray()

    /** While set, every connection is closed without an answer, as when the network drops. */
    @Volatile var dropConnections = false
    private var https: HttpsServer? = null
    private var http: HttpServer? = null

    fun addAccount(host: String, user: String, password: String) = synchronized(this) {
        accounts.getOrPut(host) { LinkedHashMap() }[user] = password
    }

    fun addCup(id: String, name: String) = synchronized(this) { cups.add(Cup(id, name, "tdd", "2020-01-01", "2030-12-31")) }

    fun addTask(cupId: String, id: String, compName: String, date: String, distTDD: Double = 0.0, distClassic: Double = 0.0) =
        synchronized(this) { tasks.add(Task(cupId, id, compName, date, distTDD, distClassic)) }

    fun uploadsTo(host: String): List<Upload> = synchronized(this) { uploads.filter { it.host == host } }

    fun start(): TracklogServers {
        val keyStore = KeyStore.getInstance("JKS")
        File("stubs/hosts/server.jks").let { if (it.exists()) it else File("../stubs/hosts/server.jks") }
            .inputStream().use { keyStore.load(it, "changeit".toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, "changeit".toCharArray())
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(kmf.keyManagers, null, null)
        https = bind { HttpsServer.create(InetSocketAddress("127.0.0.1", httpsPort), 0) }.apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { handle(it) }
            start()
        }
        http = bind { HttpServer.create(InetSocketAddress("127.0.0.1", httpPort), 0) }.apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    /** Another stand-in (or another test run on this machine) may hold the port for a while: wait for it. */
    private fun <T> bind(create: () -> T): T {
        val end = System.currentTimeMillis() + 180_000
        while (true) {
            try {
                return create()
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    fun stop() {
        https?.stop(0)
        http?.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        if (dropConnections) {
            ex.close()
            return
        }
        try {
            val host = (ex.requestHeaders.getFirst("Host") ?: "").substringBefore(':')
            val path = ex.requestURI.path
            val query = parseQuery(ex.requestURI.rawQuery ?: "")
            val bodyBytes = ex.requestBody.readBytes()
            val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val form = if (contentType.startsWith("multipart/form-data")) parseMultipart(bodyBytes, contentType) else emptyMap()
            val (code, body) = synchronized(this) {
                when {
                    host == "scores.example" -> tdd(path, query, form)
                    path.endsWith("/flight_submit.php") -> leonardo(host, form)
                    host == "xcglobe.com" && path == "/claim/post-flight" -> xcglobe(form)
                    path == "/api/v1/authcheck" -> authcheck(host, JSONObject(String(bodyBytes, Charsets.UTF_8)))
                    host == "xc.highcloud.net" && path == "/check_pilot_valid.php" -> highcloudCheck(query)
                    host == "xc.highcloud.net" && path == "/competitions.json" -> 200 to competitions.toString()
                    host == "vol.flights" && path == "/api/flight-app-upload/validate" ->
                        volValidate(JSONObject(String(bodyBytes, Charsets.UTF_8)))
                    host == "vol.flights" && path == "/api/flight-app-upload" -> volUpload(form)
                    else -> 404 to "Not found"
                }
            }
            val out = body.toByteArray(Charsets.UTF_8)
            ex.sendResponseHeaders(code, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        } catch (e: Exception) {
            val out = "Stand-in error: $e".toByteArray()
            ex.sendResponseHeaders(500, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
    }

    private fun passwordOk(host: String, user: String?, password: String?) =
        user != null && accounts[host]?.get(user) == password

    private fun alreadyUploaded(host: String, user: String, igc: String) = uploads.any { it.host == host && it.user == user && it.igc == igc }

    // Leonardo flight_submit.php: user, pass, igcfn, IGCigcIGC, Klasse; answers with the flight's 9-character code.
    private fun leonardo(host: String, form: Map<String, Part>): Pair<Int, String> {
        val user = form["user"]?.text ?: ""
        if (!passwordOk(host, user, form["pass"]?.text)) return 200 to "<html>problem: authentication failed for $user</html>"
        val igc = form["IGCigcIGC"]?.text ?: return 200 to "<html>problem: no IGC file given</html>"
        if (alreadyUploaded(host, user, igc)) return 200 to "<html>problem: this flight is already submitted</html>"
        val code = "%09d".format(uploads.size + 100000001L).takeLast(9)
        uploads.add(Upload(host, user, (form["igcfn"]?.text ?: "flight") + ".igc", igc, form.mapValues { it.value.text }))
        return 200 to "<html>flight submitted OK response=$code</html>"
    }

    // XCGlobe claim/post-flight: username, password, gtype, glider, note, igc.
    private fun xcglobe(form: Map<String, Part>): Pair<Int, String> {
        val user = form["username"]?.text ?: ""
        if (!passwordOk("xcglobe.com", user, form["password"]?.text)) return 200 to "ERROR 1: Invalid username or password"
        val igc = form["igc"]?.text ?: return 200 to "ERROR 3: No IGC data"
        if (alreadyUploaded("xcglobe.com", user, igc)) return 200 to "ERROR 2: Flight already exists"
        uploads.add(Upload("xcglobe.com", user, "post-flight.igc", igc, form.mapValues { it.value.text }))
        return 200 to "OK: https://xcglobe.com/flight/${uploads.size}"
    }

    private fun authcheck(host: String, json: JSONObject): Pair<Int, String> {
        val ok = passwordOk(host, json.optString("user"), json.optString("pass"))
        return 200 to JSONObject().put("success", ok).put("message", if (ok) "Login ok" else "Wrong user or password").toString()
    }

    private fun highcloudCheck(query: Map<String, String>): Pair<Int, String> {
        val ok = passwordOk("xc.highcloud.net", query["lastname"], query["civlid"])
        return 200 to JSONObject().put("valid", ok).apply { if (!ok) put("reason", "Pilot not found") }.toString()
    }

    private fun volValidate(json: JSONObject): Pair<Int, String> {
        val login = json.optString("login")
        if (login.isEmpty() || json.optString("password").isEmpty()) return 400 to JSONObject().put("ok", false).put("error", "missing_credentials").toString()
        if (!passwordOk("vol.flights", login, json.optString("password"))) return 401 to JSONObject().put("ok", false).put("error", "invalid_credentials").toString()
        return 200 to JSONObject().put("ok", true).put("user", JSONObject().put("username", login)).toString()
    }

    private fun volUpload(form: Map<String, Part>): Pair<Int, String> {
        val login = form["login"]?.text ?: ""
        if (!passwordOk("vol.flights", login, form["password"]?.text)) return 401 to JSONObject().put("ok", false).put("error", "invalid_credentials").toString()
        val igc = form["igc"] ?: return 400 to JSONObject().put("ok", false).put("error", "missing_file").toString()
        if (alreadyUploaded("vol.flights", login, igc.text)) return 409 to JSONObject().put("ok", false).put("error", "duplicate").toString()
        uploads.add(Upload("vol.flights", login, igc.fileName ?: "flight.igc", igc.text, form.mapValues { it.value.text }))
        return 200 to JSONObject().put("ok", true).put("url", "https://vol.flights/flights/${uploads.size}").toString()
    }

    // TDD cup API: cups, tasks of a cup, and the IGC submission that picks the task by the flight's date.
    private fun tdd(path: String, query: Map<String, String>, form: Map<String, Part>): Pair<Int, String> {
        val ok = JSONObject().put("status", "ok")
        return when (path) {
            "/api/tdd_cups.php" -> 200 to ok.put("cups", JSONArray(cups.map {
                JSONObject().put("id", it.id).put("name", it.name).put("cupType", it.cupType).put("startDate", it.startDate).put("endDate", it.endDate)
            })).toString()
            "/api/tdd_tasks.php" -> {
                if (cups.none { it.id == query["cupId"] }) return 200 to JSONObject().put("status", "error").put("message", "Unknown cup").toString()
                200 to ok.put("tasks", JSONArray(tasks.filter { it.cupId == query["cupId"] }.map { taskJson(it) })).toString()
            }
            "/api/tdd_submit.php" -> 200 to tddSubmit(form).toString()
            else -> 404 to "Not found"
        }
    }

    private fun tddSubmit(form: Map<String, Part>): JSONObject {
        val cupId = form["cupId"]?.text
        val igc = form["igcFile"]?.text
        if (cups.none { it.id == cupId }) return JSONObject().put("status", "error").put("message", "Unknown cup: $cupId")
        if (igc.isNullOrBlank()) return JSONObject().put("status", "error").put("message", "No IGC file")
        val host = "scores.example/$cupId"
        if (uploads.any { it.host == host && it.igc == igc }) return JSONObject().put("status", "duplicate").put("message", "This flight was already submitted")
        val date = igcDate(igc)
        val cupTasks = tasks.filter { it.cupId == cupId }
        val taskId = form["taskId"]?.text
        val task = if (taskId != null) {
            cupTasks.firstOrNull { it.id == taskId } ?: return JSONObject().put("status", "error").put("message", "Unknown task: $taskId")
        } else {
            val candidates = cupTasks.filter { it.date == date }
            when (candidates.size) {
                0 -> return JSONObject().put("status", "no_task_match").put("message", "No task of this cup on $date")
                1 -> candidates[0]
                else -> return JSONObject().put("status", "ambiguous_task").put("message", "Several tasks on $date")
                    .put("candidates", JSONArray(candidates.map { JSONObject().put("id", it.id).put("compName", it.compName).put("date", it.date) }))
            }
        }
        val pilot = Regex("HFPLTPILOT[^:]*:(.*)").find(igc)?.groupValues?.get(1)?.trim() ?: ""
        val fixes = igc.lines().count { it.startsWith("B") }
        uploads.add(Upload(host, pilot, form["igcFile"]?.fileName ?: "flight.igc", igc, form.filterKeys { it != "igcFile" }.mapValues { it.value.text }))
        val xcPts = form["xcPts"]?.text
        val result = JSONObject().put("trackPts", fixes).put("pilot", pilot).put("task", task.compName)
        return if (xcPts == null) {
            result.put("status", "pending_xc").put("message", "Flight accepted for ${task.compName}, XC score pending")
        } else {
            result.put("status", "ok").put("xcPts", xcPts.toDouble()).put("xcKm", form["xcKm"]?.text?.toDouble())
                .put("message", "Flight accepted for ${task.compName}: $fixes track points, XC $xcPts pts")
        }
    }

    private fun taskJson(t: Task) = JSONObject().put("id", t.id).put("compName", t.compName).put("date", t.date)
        .put("distTDD", t.distTDD).put("distClassic", t.distClassic)

    /** The flight date of the IGC header (HFDTEddmmyy or HFDTEDATE:ddmmyy) as yyyy-mm-dd. */
    private fun igcDate(igc: String): String {
        val d = Regex("HFDTE(?:DATE:)?(\\d{2})(\\d{2})(\\d{2})").find(igc)?.groupValues ?: return ""
        return "20${d[3]}-${d[2]}-${d[1]}"
    }

    class Part(val text: String, val fileName: String?)

    private fun parseQuery(raw: String): Map<String, String> = raw.split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun parseMultipart(body: ByteArray, contentType: String): Map<String, Part> {
        val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
        val text = String(body, Charsets.UTF_8)
        val parts = LinkedHashMap<String, Part>()
        for (chunk in text.split(boundary)) {
            val headerEnd = chunk.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = chunk.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            parts[name] = Part(chunk.substring(headerEnd + 4).removeSuffix("\r\n"), fileName)
        }
        return parts
    }
}
