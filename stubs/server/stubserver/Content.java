/*
 * Part of the stand-in for the app's backend (see StubServer): the content records the server
 * serves and the compare rule the sync endpoints use. The content is read from the data file
 * stubserver/content.json (stubs/data); the flashcard stacks users create are kept in the same
 * tables, so every read of a table sees what clients have written.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

final class Content {
    static final String RESOURCE = "stubserver/content.json";

    final JsonObject config;
    final JsonArray seedUsers;
    final Map<Long, JsonObject> subjects = new LinkedHashMap<>();
    final Map<Long, JsonObject> problemSubjects = new LinkedHashMap<>();
    final Map<Long, JsonObject> nodes = new LinkedHashMap<>();
    final Map<Long, JsonObject> tutors = new LinkedHashMap<>();
    /** problems, problem_questions, problem_question_answers, problem_problem_questions,
     *  problem_question_problem_subjects: content and the users' flashcard stacks alike */
    final Map<Long, JsonObject> problems = new LinkedHashMap<>();
    final Map<Long, JsonObject> questions = new LinkedHashMap<>();
    final Map<Long, JsonObject> answers = new LinkedHashMap<>();
    final Map<Long, JsonObject> links = new LinkedHashMap<>();
    final Map<Long, JsonObject> questionSubjects = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();

    private Content(JsonObject data) {
        String updatedAt = data.get("updated_at").getAsString();
        config = data.getAsJsonObject("config");
        seedUsers = data.getAsJsonArray("users");
        put(subjects, data.getAsJsonArray("subjects"), updatedAt);
        put(problemSubjects, data.getAsJsonArray("problem_subjects"), updatedAt);
        put(nodes, data.getAsJsonArray("subject_nodes"), updatedAt);
        put(tutors, data.getAsJsonArray("tutors"), null);
        for (JsonElement e : data.getAsJsonArray("problems")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonArray qs = (JsonArray) p.remove("questions");
            long pid = p.get("id").getAsLong();
            defaults(p, updatedAt, "subject_node_id", "sequence_number", "avg_time", "difficulty_rating", "created_by");
            p.addProperty("is_flashcard_stack", false);
            problems.put(pid, p);
            int order = 0;
            for (JsonElement qe : qs) {
                JsonObject q = qe.getAsJsonObject().deepCopy();
                long qid = q.get("id").getAsLong();
                JsonArray texts = (JsonArray) q.remove("answers");
                int correct = q.remove("correct").getAsInt();
                defaults(q, updatedAt, "difficulty_rating");
                q.addProperty("is_flashcard_question", false);
                questions.put(qid, q);
                for (int i = 0; i < texts.size(); i++) {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", qid * 10 + i + 1);
                    a.addProperty("problem_question_id", qid);
                    a.add("answer", texts.get(i));
                    a.addProperty("correct_answer", i == correct);
                    a.addProperty("updated_at", updatedAt);
                    answers.put(qid * 10 + i + 1, a);
                }
                order++;
                links.put(pid * 100 + order, link(pid * 100 + order, pid, qid, order, updatedAt));
                JsonObject s = new JsonObject();
                s.addProperty("id", qid);
                s.addProperty("problem_question_id", qid);
                s.add("problem_subject_id", p.get("problem_subject_id"));
                s.addProperty("updated_at", updatedAt);
                questionSubjects.put(qid, s);
            }
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet())
            images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        for (JsonObject t : problemSubjects.values()) {
            long psid = t.get("id").getAsLong();
            List<JsonObject> mine = select(problems.values(), p -> p.get("problem_subject_id").getAsLong() == psid);
            Set<Long> qids = new TreeSet<>(), classified = new TreeSet<>();
            for (JsonObject p : mine)
                for (JsonObject l : linksOf(p.get("id").getAsLong())) {
                    long qid = l.get("problem_question_id").getAsLong();
                    qids.add(qid);
                    if (num(questions.get(qid), "subject_node_id") != 0)
                        classified.add(qid);
                }
            t.addProperty("problem_count", mine.stream().filter(p -> p.get("problem_set_type").getAsInt() == 1).count());
            t.addProperty("diagnostic_count", mine.stream().filter(p -> p.get("problem_set_type").getAsInt() == 2).count());
            t.addProperty("question_count", qids.size());
            t.addProperty("classified_question_count", classified.size());
        }
        for (JsonObject n : nodes.values())
            n.addProperty("question_count", questionsUnder(n.get("id").getAsLong()).size());
    }

    static Content load() {
        try (InputStream in = open()) {
            return new Content(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = Content.class.getClassLoader().getResourceAsStream(RESOURCE);
        return in != null ? in : new FileInputStream(new File("stubs/data", RESOURCE));
    }

    private static void put(Map<Long, JsonObject> map, JsonArray records, String updatedAt) {
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (updatedAt != null && !r.has("updated_at"))
                r.addProperty("updated_at", updatedAt);
            map.put(r.get("id").getAsLong(), r);
        }
    }

    private static void defaults(JsonObject r, String updatedAt, String... zeros) {
        for (String key : zeros)
            if (!r.has(key))
                r.addProperty(key, 0);
        if (!r.has("updated_at"))
            r.addProperty("updated_at", updatedAt);
    }

    static JsonObject link(long id, long problemId, long questionId, int order, String updatedAt) {
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("problem_id", problemId);
        l.addProperty("problem_question_id", questionId);
        l.addProperty("display_order", order);
        l.addProperty("updated_at", updatedAt);
        return l;
    }

    static List<JsonObject> select(Collection<JsonObject> records, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records)
            if (test.test(r))
                out.add(r);
        return out;
    }

    static long num(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** the problem's question links in display order */
    List<JsonObject> linksOf(long problemId) {
        List<JsonObject> out = select(links.values(), l -> num(l, "problem_id") == problemId);
        out.sort((a, b) -> Long.compare(num(a, "display_order"), num(b, "display_order")));
        return out;
    }

    List<JsonObject> questionsOf(long problemId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : linksOf(problemId))
            out.add(questions.get(num(l, "problem_question_id")));
        return out;
    }

    List<JsonObject> answersOf(long questionId) {
        return select(answers.values(), a -> num(a, "problem_question_id") == questionId);
    }

    /** true when node is the ancestor node or lies below it */
    boolean under(long node, long ancestor) {
        for (int guard = 0; node != 0 && guard < 100; guard++) {
            if (node == ancestor)
                return true;
            JsonObject n = nodes.get(node);
            node = n == null ? 0 : num(n, "parent_id");
        }
        return false;
    }

    List<JsonObject> questionsUnder(long nodeId) {
        return select(questions.values(), q -> under(num(q, "subject_node_id"), nodeId));
    }

    // ---- time stamps: "yyyy-MM-dd'T'HH:mm:ssZ" in GMT, written with Z, as the app's Calendar adapter reads them

    static String format(Instant t) {
        return DateTimeFormatter.ISO_INSTANT.format(t.truncatedTo(ChronoUnit.SECONDS));
    }

    static Instant parse(String s) {
        if (s == null)
            return null;
        try {
            return Instant.parse(s);
        } catch (RuntimeException e) {
            try {
                return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]XX")).toInstant();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    /** sets updated_at to now, always later than the record's previous time, so a compare sees the change */
    static String touch(JsonObject r) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        Instant old = r.has("updated_at") ? parse(r.get("updated_at").getAsString()) : null;
        if (old != null && !now.isAfter(old))
            now = old.plusSeconds(1);
        r.addProperty("updated_at", format(now));
        return format(now);
    }

    // ---- compare

    /**
     * Answers a compare request: markers are the client's [{id, updated_at}]. Records of the scope
     * the client lacks come back with status N, those whose updated_at differs with U, and the ids
     * the client has that are not in the scope as {id, status: D}. Unchanged records are left out.
     */
    static List<JsonObject> compare(Collection<JsonObject> scope, JsonElement markers) {
        Map<Long, Instant> client = new HashMap<>();
        if (markers != null && markers.isJsonArray())
            for (JsonElement m : markers.getAsJsonArray()) {
                JsonObject mo = m.getAsJsonObject();
                JsonElement at = mo.get("updated_at");
                client.put(mo.get("id").getAsLong(), at == null || at.isJsonNull() ? null : parse(at.getAsString()));
            }
        List<JsonObject> out = new ArrayList<>();
        Set<Long> seen = new TreeSet<>();
        for (JsonObject r : scope) {
            long id = num(r, "id");
            seen.add(id);
            if (!client.containsKey(id)) {
                out.add(withStatus(r, "N"));
            } else {
                Instant mine = parse(r.get("updated_at").getAsString());
                Instant theirs = client.get(id);
                if (theirs == null || !theirs.equals(mine))
                    out.add(withStatus(r, "U"));
            }
        }
        for (Long id : client.keySet())
            if (!seen.contains(id)) {
                JsonObject d = new JsonObject();
                d.addProperty("id", id);
                d.addProperty("status", "D");
                out.add(d);
            }
        return out;
    }

    static JsonObject withStatus(JsonObject r, String status) {
        JsonObject c = r.deepCopy();
        c.addProperty("status", status);
        return c;
    }

    /** a deep copy with {BASE} replaced by the server's base URL in every string */
    static JsonElement expand(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                o.add(m.getKey(), expand(m.getValue(), base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray())
                a.add(expand(x, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
            return new JsonPrimitive(e.getAsString().replace("{BASE}", base));
        return e;
    }
}
