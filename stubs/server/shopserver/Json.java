// Stand-in for the shop's backend, written for tests and the start of the app: small helpers that
// build the JSON it answers with, in the formats the app reads (money as "12.50", times as text).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from alternating keys and values (String, Number, Boolean, JsonElement, Collection). */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], value(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(value(item));
        }
        return array;
    }

    static JsonElement value(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            return arr((Collection<?>) value);
        }
        throw new IllegalArgumentException("no JSON form for " + value.getClass());
    }

    /** Money as the app shows it: two decimals, e.g. "12.50". */
    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** Rounds to whole cents. */
    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** A time the app shows as it is, e.g. "2024-05-01 10:00". */
    static String text(long seconds) {
        return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(seconds * 1000));
    }

    /** A date the app shows as it is, e.g. "2024-05-01". */
    static String day(long seconds) {
        return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
