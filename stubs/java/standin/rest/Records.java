package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** Small helpers the stand-in's APIs share: records as objects, paging, ids, times and numbers. */
final class Records {

    /** The file store's address, which the app puts before a file id. */
    static final String FILE_URL = "http://203.0.113.10:7005/";

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private Records() {
    }

    /** The records of a list as objects. */
    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : array) {
            result.add(element.getAsJsonObject());
        }
        return result;
    }

    /** The values of a list as strings. */
    static List<String> strings(JsonArray values) {
        List<String> result = new ArrayList<>();
        for (JsonElement value : values) {
            result.add(value.getAsString());
        }
        return result;
    }

    /** The records newest first by a numeric field. */
    static List<JsonObject> newestFirst(List<JsonObject> records, String field) {
        records.sort(Comparator.comparingLong((JsonObject record) -> record.get(field).getAsLong()).reversed());
        return records;
    }

    /** Page index (from 1) of the given size; a size of 0 or less gives all. */
    static JsonArray page(List<JsonObject> records, String index, String size) {
        int pageSize = number(size, 0);
        int from = pageSize <= 0 ? 0 : (Math.max(1, number(index, 1)) - 1) * pageSize;
        int to = pageSize <= 0 ? records.size() : Math.min(records.size(), from + pageSize);
        JsonArray result = new JsonArray();
        for (int i = from; i < to; i++) {
            result.add(records.get(i));
        }
        return result;
    }

    static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A field as text: "" when missing or null. */
    static String text(JsonObject record, String field) {
        JsonElement value = record == null ? null : record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String newId(String prefix) {
        return prefix + System.currentTimeMillis() + "-" + NEXT_ID.getAndIncrement();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray values, String value) {
        for (int i = values.size() - 1; i >= 0; i--) {
            if (values.get(i).getAsString().equals(value)) {
                values.remove(i);
            }
        }
    }

    /** A copy of the record holding only the named fields (those it has). */
    static JsonObject pick(JsonObject record, String... fields) {
        JsonObject result = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                result.add(field, record.get(field).deepCopy());
            }
        }
        return result;
    }
}
