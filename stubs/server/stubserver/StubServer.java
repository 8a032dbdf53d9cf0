/*
 * A stand-in for the app's backend, which can't be had. It is a small working server on plain JDK
 * (com.sun.net.httpserver) and Gson, bound to 127.0.0.1 on a free port, serving every endpoint of
 * the app's API (all under api/v2/) with in-memory storage: accounts (devices/sync_time signatures,
 * AES-encrypted passwords, tokens in "Authorization: Basic base64(0:token)"), the content of
 * stubserver/content.json (stubs/data), the compare endpoints the app's syncs use, test
 * submissions and their concept breakdown, question of the day, flashcard stacks with questions
 * and images, tutor search and contact requests, feedback, scores, free-trial requests and config.
 * What a client posts is what later reads return. Errors have the body the app's ServerErrors
 * reads: {"message": ..., "errors": [...]}.
 *
 * Start: new StubServer().start() returns the base URL ("http://127.0.0.1:PORT/"); stop() ends it.
 * Standalone: java stubserver.StubServer [port].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Content.num;
import static stubserver.Content.select;
import static stubserver.Content.withStatus;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Content content = Content.load();
    private final SecureRandom random = new SecureRandom();
    private long lastId = 100000;
    private HttpServer http;
    private ExecutorService executor;
    private String base = "http://127.0.0.1/";

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** signatures handed out by devices/sync_time, newest first; each decrypts one password */
    private final LinkedList<String> signatures = new LinkedList<>();
    private final Map<Long, JsonObject> respondents = new LinkedHashMap<>();
    private final Map<Long, JsonObject> respondentAnswers = new LinkedHashMap<>();
    private final Map<Long, JsonObject> images = new LinkedHashMap<>();
    private final Map<Long, byte[]> imageBytes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> contactRequests = new ArrayList<>();
    private final List<JsonObject> promoterScores = new ArrayList<>();
    private final List<JsonObject> freeTrialRequests = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int leadGeneration;
    private LocalDate day;

    public StubServer() {
        for (JsonElement e : content.seedUsers) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = newUser(num(s, "id"), false, str(s, "email"), str(s, "first_name"), str(s, "last_name"));
            passwords.put(num(u, "id"), str(s, "password"));
        }
        leadGeneration = content.config.get("lead_generation").getAsInt();
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:41234/". */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    // ---- read-only views of the stored state, for tests

    /** the accounts, as GET users/me returns them (without token) */
    public synchronized List<JsonObject> users() { return copies(users.values()); }
    public synchronized boolean passwordMatches(String email, String password) {
        JsonObject u = userByEmail(email);
        return u != null && password.equals(passwords.get(num(u, "id")));
    }
    /** POST users/me/feedback: {id, user_id, email, topic, message, created_at} */
    public synchronized List<JsonObject> feedback() { return copies(feedback); }
    /** POST tutors/{id}/contact: {id, tutor_id, user_id, subject_id, full_name, email, phone, zip_code, message, created_at} */
    public synchronized List<JsonObject> contactRequests() { return copies(contactRequests); }
    /** POST users/me/net_promoter_score: {id, user_id, score, created_at} */
    public synchronized List<JsonObject> promoterScores() { return copies(promoterScores); }
    /** POST desired_placements/mobile_request_instant_free_trial: the fields sent plus id, user_id, created_at */
    public synchronized List<JsonObject> freeTrialRequests() { return copies(freeTrialRequests); }
    /** POST problem_respondents: respondents with their problem_respondent_answers */
    public synchronized List<JsonObject> respondents() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : respondents.values())
            out.add(respondentOut(r, "N"));
        return out;
    }
    /** the users' flashcard stacks (problems with is_flashcard_stack) */
    public synchronized List<JsonObject> flashcardStacks() {
        return copies(select(content.problems.values(), p -> p.get("is_flashcard_stack").getAsBoolean()));
    }
    /** a stack's questions in order, each with its problem_question_answers */
    public synchronized List<JsonObject> flashcardQuestions(long stackId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : content.questionsOf(stackId))
            out.add(questionOut(q, "N"));
        return out;
    }
    /** uploaded flashcard images: {id, problem_id, problem_question_id, display_order, image_path, ...} */
    public synchronized List<JsonObject> flashcardImages() { return copies(images.values()); }
    /** "METHOD path" of every request received, path relative to api/v2/ */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    /** config/learning_tools/app_features lead_generation (1 = tutor requests by form, else by call) */
    public synchronized void setLeadGeneration(int value) { leadGeneration = value; }
    /** the day whose question of the day is served (default: today, UTC) */
    public synchronized void setDay(LocalDate value) { day = value; }

    private List<JsonObject> copies(Iterable<JsonObject> records) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records)
            out.add((JsonObject) Content.expand(r, base));
        return Collections.unmodifiableList(out);
    }

    // ---- HTTP

    private static final class HttpError extends RuntimeException {
        final int status;
        final List<String> errors;

        HttpError(int status, String... errors) {
            this(status, Arrays.asList(errors));
        }

        HttpError(int status, List<String> errors) {
            super(String.join(", ", errors));
            this.status = status;
            this.errors = errors;
        }
    }

    private static final class Req {
        String method, path, contentType, authorization;
        String[] seg;
        long[] ids;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        JsonObject json = new JsonObject();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = serve(read(ex));
        } catch (HttpError e) {
            JsonObject body = new JsonObject();
            body.addProperty("message", e.getMessage());
            JsonArray errors = new JsonArray();
            for (String s : e.errors)
                errors.add(s);
            body.add("errors", errors);
            reply = Reply.json(e.status, body);
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.addProperty("message", "Internal error: " + e);
            body.add("errors", new JsonArray());
            reply = Reply.json(500, body);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0)
                    r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; )
                buf.write(chunk, 0, n);
            r.body = buf.toByteArray();
        }
        if (r.body.length > 0 && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
            try {
                JsonElement e = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
                if (e.isJsonObject())
                    r.json = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "Malformed JSON body");
            }
        }
        return r;
    }

    /** matches the request against a path pattern where # stands for a number; the numbers go to r.ids */
    private static boolean at(Req r, String method, String pattern) {
        String[] p = pattern.split("/");
        if (!r.method.equals(method) || p.length != r.seg.length)
            return false;
        long[] found = new long[p.length];
        int n = 0;
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("#")) {
                try {
                    found[n++] = Long.parseLong(r.seg[i]);
                } catch (NumberFormatException e) {
                    return false;
                }
            } else if (!p[i].equals(r.seg[i])) {
                return false;
            }
        }
        r.ids = Arrays.copyOf(found, n);
        return true;
    }

    private synchronized Reply serve(Req r) {
        if (!r.path.startsWith("api/v2/"))
            return file(r);
        r.path = r.path.substring("api/v2/".length()).replaceFirst("/$", "");
        r.seg = r.path.split("/");
        requests.add(r.method + " " + r.path);
        JsonElement out = route(r);
        return Reply.json(200, Content.expand(out, base));
    }

    private JsonElement route(Req r) {
        JsonObject b = r.json;
        // accounts
        if (at(r, "GET", "devices/sync_time")) return syncTime();
        if (at(r, "POST", "devices/authenticate")) return authenticate(obj(b, "user"));
        if (at(r, "POST", "devices/create_account")) return createAccount(obj(b, "user"));
        if (at(r, "POST", "devices/create_anonymous_account") || at(r, "GET", "devices/create_anonymous_account"))
            return issue(newUser(0, true, "", null, null));
        if (at(r, "GET", "users/me")) return userOut(user(r), r);
        if (at(r, "PUT", "users/me")) return updateUser(user(r), obj(b, "user"), r);
        if (at(r, "PUT", "users/me/upgrade")) return upgrade(user(r), obj(b, "user"), r);
        if (at(r, "POST", "users/me/feedback")) return sendFeedback(user(r), b, r);
        if (at(r, "POST", "users/me/net_promoter_score")) return score(user(r), b);
        // config and leads
        if (at(r, "GET", "config/learning_tools/app_features")) {
            JsonObject o = new JsonObject();
            o.addProperty("lead_generation", leadGeneration);
            return o;
        }
        if (at(r, "GET", "config/learning_tools/target_subjects")) return content.config.get("target_subjects");
        if (at(r, "GET", "config/feedback_types")) {
            JsonArray a = new JsonArray();
            for (JsonElement e : content.config.getAsJsonArray("feedback_types")) {
                JsonObject o = new JsonObject();
                o.add("name", e);
                a.add(o);
            }
            return a;
        }
        if (at(r, "POST", "desired_placements/mobile_request_instant_free_trial")) return freeTrial(b, r);
        // content
        if (at(r, "POST", "subjects/all")) return list(Content.compare(content.subjects.values(), b.get("subjects")));
        if (at(r, "POST", "problem_subjects/compare"))
            return list(Content.compare(content.problemSubjects.values(), b.get("problem_subjects")));
        if (at(r, "GET", "problem_subjects/#/question_of_the_day")) return questionOfTheDay(r.ids[0]);
        if (at(r, "POST", "problems/compare/#")) {
            long psid = r.ids[0];
            return list(Content.compare(select(content.problems.values(),
                    p -> num(p, "problem_subject_id") == psid && !p.get("is_flashcard_stack").getAsBoolean()), b.get("problems")));
        }
        if (at(r, "GET", "problems/#")) return withStatus(found(content.problems, r.ids[0], "Problem"), "N");
        if (at(r, "POST", "subject_nodes/compare/#")) {
            long psid = r.ids[0];
            return list(Content.compare(select(content.nodes.values(), n -> num(n, "problem_subject_id") == psid), b.get("subject_nodes")));
        }
        if (at(r, "POST", "subject_nodes/#/problem_questions")) {
            found(content.nodes, r.ids[0], "Subject node");
            return questions(Content.compare(content.questionsUnder(r.ids[0]), b.get("problem_questions")));
        }
        if (at(r, "POST", "subject_nodes/#/problem_question_answers")) {
            found(content.nodes, r.ids[0], "Subject node");
            List<JsonObject> scope = new ArrayList<>();
            for (JsonObject q : content.questionsUnder(r.ids[0]))
                scope.addAll(content.answersOf(num(q, "id")));
            return list(Content.compare(scope, b.get("problem_question_answers")));
        }
        if (at(r, "POST", "problem_questions/compare/#"))
            return questions(Content.compare(content.questionsOf(r.ids[0]), b.get("problem_questions")));
        if (at(r, "POST", "problem_question_answers/compare/#")) {
            List<JsonObject> scope = new ArrayList<>();
            for (JsonObject q : content.questionsOf(r.ids[0]))
                scope.addAll(content.answersOf(num(q, "id")));
            return list(Content.compare(scope, b.get("problem_question_answers")));
        }
        if (at(r, "POST", "problem_question_problem_subjects/compare/#")) {
            Set<Long> qids = new LinkedHashSet<>();
            for (JsonObject q : content.questionsOf(r.ids[0]))
                qids.add(num(q, "id"));
            return list(Content.compare(select(content.questionSubjects.values(),
                    s -> qids.contains(num(s, "problem_question_id"))), b.get("problem_question_problem_subjects")));
        }
        if (at(r, "POST", "problem_problem_questions/compare/#")) {
            List<JsonObject> scope = new ArrayList<>();
            for (JsonObject l : content.linksOf(r.ids[0]))
                scope.add(linkStats(l));
            return list(Content.compare(scope, b.get("problem_problem_questions")));
        }
        if (at(r, "GET", "problem_questions/#")) return questionOut(found(content.questions, r.ids[0], "Question"), "N");
        // test results
        if (at(r, "POST", "problem_respondents")) return submit(user(r), obj(b, "problem_respondent"));
        if (at(r, "GET", "problem_respondents/#/subject_node_tree")) return conceptTree(user(r), r.ids[0]);
        if (at(r, "POST", "problem_respondents/compare")) {
            long uid = num(user(r), "id");
            List<JsonObject> scope = new ArrayList<>();
            for (JsonObject p : respondents.values())
                if (num(p, "user_id") == uid)
                    scope.add(respondentOut(p, "N"));
            return list(Content.compare(scope, b.get("problem_respondents")));
        }
        if (at(r, "POST", "problem_respondent_answers/compare")) {
            long uid = num(user(r), "id");
            List<JsonObject> scope = select(respondentAnswers.values(),
                    a -> num(respondents.get(num(a, "problem_respondent_id")), "user_id") == uid);
            return list(Content.compare(scope, b.get("problem_respondent_answers")));
        }
        // tutors
        if (at(r, "GET", "tutors/search/#")) return tutors(r.ids[0], r.query.get("zip_code"));
        if (at(r, "POST", "tutors/#/contact")) return contact(r.ids[0], obj(b, "tutor_contact"), r);
        // flashcard stacks
        if (at(r, "POST", "flashcards/compare/mine")) {
            long uid = num(user(r), "id");
            return list(Content.compare(select(content.problems.values(),
                    p -> p.get("is_flashcard_stack").getAsBoolean() && num(p, "created_by") == uid), b.get("problems")));
        }
        if (at(r, "POST", "flashcards")) return createStack(user(r), str(b, "name"));
        if (at(r, "PUT", "flashcards/#")) return renameStack(stack(r, r.ids[0]), str(b, "name"));
        if (at(r, "DELETE", "flashcards/#")) return deleteStack(stack(r, r.ids[0]));
        if (at(r, "POST", "flashcards/#/questions")) return addCard(stack(r, r.ids[0]), b);
        if (at(r, "PUT", "flashcards/#/questions/#")) return editCard(stack(r, r.ids[0]), r.ids[1], b);
        if (at(r, "DELETE", "flashcards/#/questions/#")) return deleteCard(stack(r, r.ids[0]), r.ids[1]);
        if (at(r, "POST", "flashcards/#/questions/#/images")) return upload(stack(r, r.ids[0]), r.ids[1], r);
        if (at(r, "GET", "flashcards/#/images")) {
            long sid = num(stack(r, r.ids[0]), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : images.values())
                if (num(i, "problem_id") == sid)
                    out.add(withStatus(i, "N"));
            return list(out);
        }
        if (at(r, "DELETE", "flashcards/#/images/#")) {
            long sid = num(stack(r, r.ids[0]), "id");
            JsonObject i = images.get(r.ids[1]);
            if (i == null || num(i, "problem_id") != sid)
                throw new HttpError(404, "Image not found");
            images.remove(r.ids[1]);
            imageBytes.remove(r.ids[1]);
            return withStatus(i, "D");
        }
        throw new HttpError(404, "No route for " + r.method + " api/v2/" + r.path);
    }

    /** images of the data file at images/NAME and uploaded ones at images/uploads/ID.jpg */
    private synchronized Reply file(Req r) {
        byte[] bytes = null;
        String type = "image/png";
        if (r.method.equals("GET") && r.path.startsWith("images/uploads/")) {
            try {
                bytes = imageBytes.get(Long.parseLong(r.path.substring("images/uploads/".length()).replaceFirst("\\..*", "")));
                type = "image/jpeg";
            } catch (NumberFormatException ignored) {
            }
        } else if (r.method.equals("GET") && r.path.startsWith("images/")) {
            bytes = content.images.get(r.path.substring("images/".length()));
        }
        if (bytes == null) {
            JsonObject body = new JsonObject();
            body.addProperty("message", "Not found: /" + r.path);
            body.add("errors", new JsonArray());
            return Reply.json(404, body);
        }
        return new Reply(200, type, bytes);
    }

    // ---- helpers

    private long nextId() {
        return ++lastId;
    }

    private static String now() {
        return Content.format(Instant.now());
    }

    private static JsonArray list(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records)
            a.add(o);
        return a;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject())
            throw new HttpError(422, "Missing " + key);
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject found(Map<Long, JsonObject> table, long id, String what) {
        JsonObject o = table.get(id);
        if (o == null)
            throw new HttpError(404, what + " " + id + " not found");
        return o;
    }

    // ---- accounts

    private JsonObject syncTime() {
        byte[] raw = new byte[32];
        random.nextBytes(raw);
        StringBuilder sig = new StringBuilder();
        for (byte x : raw)
            sig.append(String.format("%02x", x));
        signatures.addFirst(sig.toString());
        while (signatures.size() > 500)
            signatures.removeLast();
        JsonObject o = new JsonObject();
        o.addProperty("signature", sig.toString());
        o.addProperty("time", now());
        return o;
    }

    /**
     * Undoes the app's StringUtil.encryptAes: AES/CBC/PKCS5Padding, key = the signature's 32 bytes,
     * IV = bytes of signature[16:48], Base64 with line breaks. The newest remembered signature that
     * yields UTF-8 text is used. It stays valid: Volley retries a request refused with 401 once,
     * resending the same encrypted password.
     */
    private String decrypt(String encrypted) {
        if (blank(encrypted))
            throw new HttpError(422, "Password can't be blank");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(encrypted);
        } catch (IllegalArgumentException e) {
            throw new HttpError(422, "Password is not encrypted");
        }
        for (Iterator<String> it = signatures.iterator(); it.hasNext(); ) {
            String sig = it.next();
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(sig), "AES"), new IvParameterSpec(hex(sig.substring(16, 48))));
                String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(c.doFinal(data))).toString();
                return text;
            } catch (Exception wrongKey) {
                // try the next signature
            }
        }
        throw new HttpError(422, "Password could not be decrypted; request devices/sync_time first");
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++)
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private JsonObject userByEmail(String email) {
        if (email != null)
            for (JsonObject u : users.values())
                if (email.trim().equalsIgnoreCase(str(u, "email")))
                    return u;
        return null;
    }

    private JsonObject newUser(long id, boolean anonymous, String email, String first, String last) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id != 0 ? id : nextId());
        u.addProperty("uid", UUID.randomUUID().toString());
        u.addProperty("role", "student");
        u.addProperty("is_client", false);
        u.addProperty("client_id", 0);
        u.addProperty("tutor_id", 0);
        u.addProperty("can_impersonate", false);
        u.add("recruitment_link", content.config.get("recruitment_link"));
        profile(u, anonymous, email, first, last);
        users.put(num(u, "id"), u);
        return u;
    }

    private static void profile(JsonObject u, boolean anonymous, String email, String first, String last) {
        u.addProperty("is_anonymous", anonymous);
        u.addProperty("email", email == null ? null : email.trim());
        u.addProperty("login", email == null ? null : email.trim());
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("display_name", anonymous ? "Guest" : ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        Content.touch(u);
    }

    /** a new token for the user, returned with the user */
    private JsonObject issue(JsonObject u) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        String token = new java.math.BigInteger(1, raw).toString(16);
        tokens.put(token, num(u, "id"));
        JsonObject o = u.deepCopy();
        o.addProperty("token", token);
        return o;
    }

    private static String token(Req r) {
        if (r.authorization == null || !r.authorization.startsWith("Basic "))
            return null;
        try {
            String pair = new String(Base64.getMimeDecoder().decode(r.authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.substring(pair.indexOf(':') + 1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** the signed-in user; 401 when the Authorization header is missing or its token unknown */
    private JsonObject user(Req r) {
        String token = token(r);
        if (token == null)
            throw new HttpError(401, "You need to sign in first");
        Long id = tokens.get(token);
        if (id == null)
            throw new HttpError(401, "Invalid or expired token");
        return users.get(id);
    }

    private JsonObject optionalUser(Req r) {
        Long id = token(r) == null ? null : tokens.get(token(r));
        return id == null ? null : users.get(id);
    }

    private JsonObject userOut(JsonObject u, Req r) {
        JsonObject o = u.deepCopy();
        o.addProperty("token", token(r));
        return o;
    }

    private void checkAccount(List<String> errors, JsonObject self, String email, String first, String last) {
        if (blank(email))
            errors.add("Email can't be blank");
        else if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            errors.add("Email is invalid");
        else if (userByEmail(email) != null && userByEmail(email) != self)
            errors.add("Email has already been taken");
        if (blank(first))
            errors.add("First name can't be blank");
        if (blank(last))
            errors.add("Last name can't be blank");
    }

    private static void checkPassword(List<String> errors, String password) {
        if (password.length() < 8)
            errors.add("Password is too short (minimum is 8 characters)");
    }

    private JsonObject authenticate(JsonObject body) {
        String password = decrypt(str(body, "password"));
        JsonObject u = userByEmail(str(body, "email"));
        if (u == null || u.get("is_anonymous").getAsBoolean() || !password.equals(passwords.get(num(u, "id"))))
            throw new HttpError(401, "Invalid email or password");
        return issue(u);
    }

    private JsonObject createAccount(JsonObject body) {
        String password = decrypt(str(body, "password"));
        List<String> errors = new ArrayList<>();
        checkAccount(errors, null, str(body, "email"), str(body, "first_name"), str(body, "last_name"));
        checkPassword(errors, password);
        if (!errors.isEmpty())
            throw new HttpError(422, errors);
        JsonObject u = newUser(0, false, str(body, "email"), str(body, "first_name"), str(body, "last_name"));
        passwords.put(num(u, "id"), password);
        return issue(u);
    }

    private JsonObject upgrade(JsonObject u, JsonObject body, Req r) {
        String password = decrypt(str(body, "password"));
        if (!u.get("is_anonymous").getAsBoolean())
            throw new HttpError(422, "This account is already registered");
        List<String> errors = new ArrayList<>();
        checkAccount(errors, u, str(body, "email"), str(body, "first_name"), str(body, "last_name"));
        checkPassword(errors, password);
        if (!errors.isEmpty())
            throw new HttpError(422, errors);
        profile(u, false, str(body, "email"), str(body, "first_name"), str(body, "last_name"));
        passwords.put(num(u, "id"), password);
        return userOut(u, r);
    }

    /** PUT users/me: names and email; a password (encrypted as for sign-in) when one is sent and not empty */
    private JsonObject updateUser(JsonObject u, JsonObject body, Req r) {
        String password = body.has("password") ? decrypt(str(body, "password")) : "";
        String email = body.has("email") ? str(body, "email") : str(u, "email");
        String first = body.has("first_name") ? str(body, "first_name") : str(u, "first_name");
        String last = body.has("last_name") ? str(body, "last_name") : str(u, "last_name");
        boolean anonymous = u.get("is_anonymous").getAsBoolean();
        List<String> errors = new ArrayList<>();
        if (!anonymous)
            checkAccount(errors, u, email, first, last);
        if (!password.isEmpty())
            checkPassword(errors, password);
        if (!errors.isEmpty())
            throw new HttpError(422, errors);
        profile(u, anonymous, email, first, last);
        if (!password.isEmpty())
            passwords.put(num(u, "id"), password);
        return userOut(u, r);
    }

    private JsonObject sendFeedback(JsonObject u, JsonObject body, Req r) {
        if (blank(str(body, "message")))
            throw new HttpError(422, "Message can't be blank");
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId());
        f.add("user_id", u.get("id"));
        f.addProperty("email", str(body, "email"));
        f.addProperty("topic", str(body, "topic"));
        f.addProperty("message", str(body, "message"));
        f.addProperty("created_at", now());
        feedback.add(f);
        return userOut(u, r);
    }

    private JsonObject score(JsonObject u, JsonObject body) {
        JsonElement s = body.get("score");
        if (s == null || !s.isJsonPrimitive() || !s.getAsJsonPrimitive().isNumber()
                || s.getAsDouble() != s.getAsInt() || s.getAsInt() < 0 || s.getAsInt() > 10)
            throw new HttpError(422, "Score must be a whole number from 0 to 10");
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId());
        o.add("user_id", u.get("id"));
        o.addProperty("score", s.getAsInt());
        o.addProperty("created_at", now());
        promoterScores.add(o);
        return o;
    }

    private JsonObject freeTrial(JsonObject body, Req r) {
        List<String> errors = new ArrayList<>();
        for (String key : new String[]{"first_name", "last_name", "email", "phone_number"})
            if (blank(str(body, key)))
                errors.add(key.substring(0, 1).toUpperCase() + key.substring(1).replace('_', ' ') + " can't be blank");
        JsonElement age = body.get("meets_age_requirement");
        if (age == null || !age.isJsonPrimitive() || !age.getAsBoolean())
            errors.add("You must meet the age requirement");
        if (!errors.isEmpty())
            throw new HttpError(422, errors);
        JsonObject o = body.deepCopy();
        JsonObject u = optionalUser(r);
        o.addProperty("id", nextId());
        o.add("user_id", u == null ? null : u.get("id"));
        o.addProperty("created_at", now());
        freeTrialRequests.add(o);
        JsonObject out = o.deepCopy();
        out.addProperty("success", true);
        out.addProperty("message", "Thanks! We will contact you shortly to schedule your free session.");
        return out;
    }

    // ---- content

    private JsonArray questions(List<JsonObject> compared) {
        JsonArray a = new JsonArray();
        for (JsonObject q : compared)
            a.add("D".equals(str(q, "status")) ? q : questionOut(q, str(q, "status")));
        return a;
    }

    /** a question with its problem_question_answers */
    private JsonObject questionOut(JsonObject q, String status) {
        JsonObject o = withStatus(q, status);
        JsonArray answers = new JsonArray();
        for (JsonObject a : content.answersOf(num(q, "id")))
            answers.add(withStatus(a, "N"));
        o.add("problem_question_answers", answers);
        return o;
    }

    /** a problem-question link with percent_correct and avg_time over every stored answer to it */
    private JsonObject linkStats(JsonObject l) {
        JsonObject o = l.deepCopy();
        int n = 0, correct = 0;
        long time = 0;
        String latest = str(l, "updated_at");
        for (JsonObject a : respondentAnswers.values())
            if (num(a, "problem_id") == num(l, "problem_id") && num(a, "problem_question_id") == num(l, "problem_question_id")) {
                n++;
                correct += a.get("correct_answer").getAsBoolean() ? 1 : 0;
                time += num(a, "completion_time");
                if (Content.parse(str(a, "updated_at")).isAfter(Content.parse(latest)))
                    latest = str(a, "updated_at");
            }
        o.addProperty("percent_correct", n == 0 ? 0 : Math.round(1000.0 * correct / n) / 10.0);
        o.addProperty("avg_time", n == 0 ? 0 : time / n);
        o.addProperty("updated_at", latest);
        return o;
    }

    /** the same question all day for a subject: the day number picks one of its test questions */
    private JsonObject questionOfTheDay(long problemSubjectId) {
        found(content.problemSubjects, problemSubjectId, "Problem subject");
        List<long[]> pool = new ArrayList<>();
        for (JsonObject p : content.problems.values())
            if (num(p, "problem_subject_id") == problemSubjectId && !p.get("is_flashcard_stack").getAsBoolean())
                for (JsonObject q : content.questionsOf(num(p, "id")))
                    pool.add(new long[]{num(p, "id"), num(q, "id")});
        if (pool.isEmpty())
            throw new HttpError(404, "No question of the day for this subject");
        LocalDate today = day != null ? day : LocalDate.now(ZoneOffset.UTC);
        long[] pick = pool.get((int) Math.floorMod(today.toEpochDay(), (long) pool.size()));
        JsonObject o = new JsonObject();
        o.addProperty("id", pick[0]);
        o.addProperty("problem_id", pick[0]);
        o.addProperty("problem_question_id", pick[1]);
        o.addProperty("date", today.toString());
        return o;
    }

    // ---- test results

    private JsonObject respondentOut(JsonObject p, String status) {
        JsonObject o = withStatus(p, status);
        JsonArray answers = new JsonArray();
        for (JsonObject a : respondentAnswers.values())
            if (num(a, "problem_respondent_id") == num(p, "id"))
                answers.add(withStatus(a, "N"));
        o.add("problem_respondent_answers", answers);
        return o;
    }

    /**
     * Stores a finished test. Each answer is correct when it is the question's correct answer;
     * the score is the percentage of the answers sent that are correct (skipped questions send no
     * answer and do not lower it), the completion time the sum of the answers' times.
     */
    private JsonObject submit(JsonObject u, JsonObject body) {
        long pid = num(body, "problem_id");
        found(content.problems, pid, "Problem");
        boolean qotd = body.has("qotd") && body.get("qotd").getAsBoolean();
        List<JsonObject> questions = content.questionsOf(pid);
        Set<Long> qids = new LinkedHashSet<>();
        for (JsonObject q : questions)
            qids.add(num(q, "id"));
        JsonArray given = body.has("problem_respondent_answers") ? body.getAsJsonArray("problem_respondent_answers") : new JsonArray();
        for (JsonElement e : given)
            if (!qids.contains(num(e.getAsJsonObject(), "problem_question_id")))
                throw new HttpError(422, "Question " + num(e.getAsJsonObject(), "problem_question_id") + " is not part of problem " + pid);
        long rid = nextId();
        String at = now();
        Set<Long> answered = new LinkedHashSet<>(), correct = new LinkedHashSet<>();
        long time = 0;
        for (JsonElement e : given) {
            JsonObject g = e.getAsJsonObject();
            long qid = num(g, "problem_question_id");
            JsonObject chosen = content.answers.get(num(g, "problem_question_answer_id"));
            boolean valid = chosen != null && num(chosen, "problem_question_id") == qid;
            boolean right = valid && chosen.get("correct_answer").getAsBoolean();
            if (valid)
                answered.add(qid);
            if (right)
                correct.add(qid);
            time += num(g, "completion_time");
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId());
            a.addProperty("problem_respondent_id", rid);
            a.addProperty("problem_question_id", qid);
            a.addProperty("problem_question_answer_id", num(g, "problem_question_answer_id"));
            a.addProperty("problem_id", pid);
            a.addProperty("correct_answer", right);
            a.addProperty("completion_time", num(g, "completion_time"));
            a.addProperty("updated", false);
            a.addProperty("updated_at", at);
            respondentAnswers.put(num(a, "id"), a);
        }
        int attempts = 1;
        for (JsonObject p : respondents.values())
            if (num(p, "user_id") == num(u, "id") && num(p, "problem_id") == pid)
                attempts++;
        int of = Math.max(1, given.size());
        JsonObject p = new JsonObject();
        p.addProperty("id", rid);
        p.addProperty("uuid", UUID.randomUUID().toString());
        p.add("user_id", u.get("id"));
        p.addProperty("problem_id", pid);
        p.addProperty("qotd", qotd);
        p.addProperty("completed", qotd ? !answered.isEmpty() : answered.size() >= questions.size());
        p.addProperty("score", Math.round(1000.0 * correct.size() / of) / 10.0);
        p.addProperty("completion_time", time);
        p.addProperty("attempt_number", attempts);
        p.addProperty("updated_at", at);
        respondents.put(rid, p);
        return respondentOut(p, "N");
    }

    /**
     * per concept node of the test's subject (depth first): its questions in the test (for a
     * question of the day, the respondent's own), answered and correct
     */
    private JsonArray conceptTree(JsonObject u, long respondentId) {
        JsonObject p = respondents.get(respondentId);
        if (p == null || num(p, "user_id") != num(u, "id"))
            throw new HttpError(404, "Problem respondent " + respondentId + " not found");
        JsonObject problem = content.problems.get(num(p, "problem_id"));
        Map<Long, Boolean> result = new HashMap<>();
        for (JsonObject a : respondentAnswers.values())
            if (num(a, "problem_respondent_id") == respondentId && num(a, "problem_question_answer_id") != 0)
                result.put(num(a, "problem_question_id"), a.get("correct_answer").getAsBoolean());
        List<JsonObject> questions = content.questionsOf(num(problem, "id"));
        if (p.get("qotd").getAsBoolean())
            questions = select(questions, q -> result.containsKey(num(q, "id")));
        JsonArray out = new JsonArray();
        addNodes(out, 0, num(problem, "problem_subject_id"), questions, result);
        return out;
    }

    private void addNodes(JsonArray out, long parent, long psid, List<JsonObject> questions, Map<Long, Boolean> result) {
        for (JsonObject n : content.nodes.values()) {
            if (num(n, "problem_subject_id") != psid || num(n, "parent_id") != parent)
                continue;
            int count = 0, answered = 0, correct = 0;
            for (JsonObject q : questions)
                if (content.under(num(q, "subject_node_id"), num(n, "id"))) {
                    count++;
                    Boolean r = result.get(num(q, "id"));
                    answered += r == null ? 0 : 1;
                    correct += Boolean.TRUE.equals(r) ? 1 : 0;
                }
            if (count > 0) {
                JsonObject o = new JsonObject();
                o.add("name", n.get("name"));
                o.add("cached_depth", n.get("depth"));
                o.addProperty("question_count", count);
                o.addProperty("answered_count", answered);
                o.addProperty("correct_count", correct);
                out.add(o);
                addNodes(out, num(n, "id"), psid, questions, result);
            }
        }
    }

    // ---- tutors

    /** tutors teaching the subject or one below it; a zip code keeps those whose zip shares its first three digits */
    private JsonArray tutors(long subjectId, String zip) {
        found(content.subjects, subjectId, "Subject");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : content.tutors.values()) {
            boolean teaches = false;
            for (JsonElement s : t.getAsJsonArray("subject_ids"))
                for (long id = s.getAsLong(), guard = 0; id != 0 && guard < 50; guard++) {
                    if (id == subjectId)
                        teaches = true;
                    JsonObject subject = content.subjects.get(id);
                    id = subject == null ? 0 : num(subject, "parent_id");
                }
            String tz = str(t, "zip_code");
            boolean near = blank(zip) || (tz != null && zip.trim().length() >= 3 && tz.startsWith(zip.trim().substring(0, 3)));
            if (teaches && near)
                hits.add(t);
        }
        hits.sort((a, c) -> Long.compare(num(a, "gallery_rank"), num(c, "gallery_rank")));
        return list(hits);
    }

    private JsonObject contact(long tutorId, JsonObject body, Req r) {
        found(content.tutors, tutorId, "Tutor");
        List<String> errors = new ArrayList<>();
        if (blank(str(body, "full_name")))
            errors.add("Full name can't be blank");
        if (blank(str(body, "phone")))
            errors.add("Phone can't be blank");
        if (!errors.isEmpty())
            throw new HttpError(422, errors);
        JsonObject o = body.deepCopy();
        JsonObject u = optionalUser(r);
        o.addProperty("id", nextId());
        o.addProperty("tutor_id", tutorId);
        o.add("user_id", u == null ? null : u.get("id"));
        o.addProperty("created_at", now());
        contactRequests.add(o);
        return body;
    }

    // ---- flashcard stacks

    private JsonObject stack(Req r, long id) {
        JsonObject u = user(r);
        JsonObject p = content.problems.get(id);
        if (p == null || !p.get("is_flashcard_stack").getAsBoolean() || num(p, "created_by") != num(u, "id"))
            throw new HttpError(404, "Flashcard stack " + id + " not found");
        return p;
    }

    private void checkName(long userId, long selfId, String name) {
        if (blank(name))
            throw new HttpError(422, "Name can't be blank");
        for (JsonObject p : content.problems.values())
            if (p.get("is_flashcard_stack").getAsBoolean() && num(p, "created_by") == userId && num(p, "id") != selfId
                    && name.trim().equalsIgnoreCase(str(p, "display_name")))
                throw new HttpError(422, "Name has already been taken");
    }

    private JsonObject createStack(JsonObject u, String name) {
        checkName(num(u, "id"), 0, name);
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId());
        p.addProperty("problem_subject_id", 0);
        p.addProperty("short_name", name.trim());
        p.addProperty("display_name", name.trim());
        p.addProperty("problem_set_type", 0);
        p.addProperty("subject_node_id", 0);
        p.addProperty("sequence_number", 0);
        p.addProperty("avg_time", 0);
        p.addProperty("difficulty_rating", 0);
        p.addProperty("is_flashcard_stack", true);
        p.add("created_by", u.get("id"));
        Content.touch(p);
        content.problems.put(num(p, "id"), p);
        return withStatus(p, "N");
    }

    private JsonObject renameStack(JsonObject p, String name) {
        checkName(num(p, "created_by"), num(p, "id"), name);
        p.addProperty("short_name", name.trim());
        p.addProperty("display_name", name.trim());
        Content.touch(p);
        return withStatus(p, "U");
    }

    private JsonObject deleteStack(JsonObject p) {
        for (JsonObject q : content.questionsOf(num(p, "id")))
            removeCard(p, num(q, "id"));
        content.problems.remove(num(p, "id"));
        return withStatus(p, "D");
    }

    private JsonObject card(JsonObject p, long questionId) {
        for (JsonObject l : content.linksOf(num(p, "id")))
            if (num(l, "problem_question_id") == questionId)
                return l;
        throw new HttpError(404, "Question " + questionId + " is not in flashcard stack " + num(p, "id"));
    }

    private JsonObject pair(JsonObject question, JsonObject link, String status) {
        JsonObject o = new JsonObject();
        o.add("problem_question", questionOut(question, status));
        o.add("problem_problem_question", withStatus(link, status));
        return o;
    }

    /** POST flashcards/{id}/questions {question?, answer?}: a question, its one (correct) answer and its link */
    private JsonObject addCard(JsonObject p, JsonObject body) {
        JsonObject q = new JsonObject();
        q.addProperty("id", nextId());
        q.addProperty("question", str(body, "question"));
        q.addProperty("difficulty_rating", 0);
        q.addProperty("is_flashcard_question", true);
        q.addProperty("subject_node_id", 0);
        String at = Content.touch(q);
        content.questions.put(num(q, "id"), q);
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId());
        a.add("problem_question_id", q.get("id"));
        a.addProperty("answer", str(body, "answer"));
        a.addProperty("correct_answer", true);
        a.addProperty("updated_at", at);
        content.answers.put(num(a, "id"), a);
        int order = 0;
        for (JsonObject l : content.linksOf(num(p, "id")))
            order = (int) Math.max(order, num(l, "display_order"));
        JsonObject l = Content.link(nextId(), num(p, "id"), num(q, "id"), order + 1, at);
        content.links.put(num(l, "id"), l);
        Content.touch(p);
        return pair(q, l, "N");
    }

    private JsonObject editCard(JsonObject p, long questionId, JsonObject body) {
        JsonObject l = card(p, questionId);
        JsonObject q = content.questions.get(questionId);
        q.addProperty("question", str(body, "question"));
        Content.touch(q);
        List<JsonObject> answers = content.answersOf(questionId);
        JsonObject a = answers.isEmpty() ? new JsonObject() : answers.get(0);
        if (answers.isEmpty()) {
            a.addProperty("id", nextId());
            a.addProperty("problem_question_id", questionId);
            a.addProperty("correct_answer", true);
            content.answers.put(num(a, "id"), a);
        }
        a.addProperty("answer", str(body, "answer"));
        Content.touch(a);
        Content.touch(p);
        return pair(q, l, "U");
    }

    private JsonObject deleteCard(JsonObject p, long questionId) {
        card(p, questionId);
        JsonObject q = removeCard(p, questionId);
        Content.touch(p);
        return withStatus(q, "D");
    }

    private JsonObject removeCard(JsonObject p, long questionId) {
        content.links.values().removeIf(l -> num(l, "problem_id") == num(p, "id") && num(l, "problem_question_id") == questionId);
        content.answers.values().removeIf(a -> num(a, "problem_question_id") == questionId);
        for (Iterator<JsonObject> it = images.values().iterator(); it.hasNext(); ) {
            JsonObject i = it.next();
            if (num(i, "problem_question_id") == questionId) {
                imageBytes.remove(num(i, "id"));
                it.remove();
            }
        }
        return content.questions.remove(questionId);
    }

    /** multipart POST with parts display_order and image_file; the bytes are served at image_path */
    private JsonObject upload(JsonObject p, long questionId, Req r) {
        card(p, questionId);
        Map<String, byte[]> parts = multipart(r.body, r.contentType);
        byte[] file = parts.get("image_file");
        if (file == null || file.length == 0)
            throw new HttpError(422, "Image file can't be blank");
        long order;
        try {
            order = Long.parseLong(new String(parts.getOrDefault("display_order", new byte[0]), StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(422, "Display order is not a number");
        }
        JsonObject i = new JsonObject();
        i.addProperty("id", nextId());
        i.add("problem_id", p.get("id"));
        i.addProperty("problem_question_id", questionId);
        i.addProperty("display_order", order);
        i.addProperty("image_path", "{BASE}images/uploads/" + num(i, "id") + ".jpg");
        i.addProperty("thumbnail_path", "{BASE}images/uploads/" + num(i, "id") + ".jpg");
        Content.touch(i);
        images.put(num(i, "id"), i);
        imageBytes.put(num(i, "id"), file);
        return withStatus(i, "N");
    }

    /** the parts of a multipart/form-data body by name */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary="))
            throw new HttpError(422, "Expected a multipart/form-data body");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            int next = indexOf(body, delimiter, start);
            if (next < 0)
                break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (headerEnd < 0 || headerEnd > next) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                skip = 2;
            }
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
                int end = next;
                if (end > 0 && body[end - 1] == '\n')
                    end--;
                if (end > 0 && body[end - 1] == '\r')
                    end--;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
                if (m.find())
                    parts.put(m.group(1), Arrays.copyOfRange(body, headerEnd + skip, Math.max(headerEnd + skip, end)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
