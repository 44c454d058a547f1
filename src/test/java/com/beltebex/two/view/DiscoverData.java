package com.beltebex.two.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/** For the list tests: a seed with more than a page of books and messages, and a user's scroll to a list's end. */
public final class DiscoverData {

    private DiscoverData() {
    }

    /**
     * Reloads the server with the seed plus 22 English books "Extra 01".."Extra 22" (genre Comedy, ongoing,
     * 2010, fewer views and older than the seed's books) and 25 messages for everyone, "Note 01".."Note 25" (the newest names the website).
     */
    public static void morePages(StubServer server) {
        try {
            Path dir = Files.createTempDirectory("seed");
            JsonObject seed = new JsonParser().parse(Files.newBufferedReader(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
            for (int i = 1; i <= 25; i++) {
                String n = String.format("%02d", i);
                if (i <= 22) {
                    JsonObject book = seed.getAsJsonArray("books").get(0).getAsJsonObject().deepCopy();
                    book.addProperty("id", String.valueOf(1000 + i));
                    book.addProperty("name", "Extra " + n);
                    book.addProperty("alternative", "");
                    book.addProperty("all_views", 100 - i);
                    book.addProperty("add_time", String.valueOf(1500000000 - i));
                    book.addProperty("publish_year", "2010");
                    JsonArray genre = new JsonArray();
                    genre.add("2");
                    book.add("categories", genre);
                    book.add("chapters", new JsonArray());
                    seed.getAsJsonArray("books").add(book);
                }
                JsonObject note = new JsonObject();
                note.addProperty("id", String.valueOf(100 + i));
                note.addProperty("title", "Note " + n);
                note.addProperty("content", i == 25 ? "Visit https://www.example.com" : "Text " + n);
                seed.getAsJsonArray("notices").add(note);
            }
            Files.write(dir.resolve("seed.json"), seed.toString().getBytes(StandardCharsets.UTF_8));
            Files.copy(Paths.get("stubs/server/settings.json"), dir.resolve("settings.json"));
            System.setProperty("stubserver.dir", dir.toString());
            server.reset();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.clearProperty("stubserver.dir");
        }
    }

    /** Flings the list to its last row and lets it come to rest, as a user's scroll does. */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 50 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || i == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
