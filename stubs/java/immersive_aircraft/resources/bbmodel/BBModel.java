// Stand-in for Immersive Aircraft's Blockbench model types: named bones and cubes read from assets/<ns>/objects/<name>.bbmodel through the class loader.
package immersive_aircraft.resources.bbmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/** Coordinates are Blockbench pixels (1/16 block) in the file and blocks here. */
public class BBModel {
    private static final Map<class_2960, BBModel> CACHE = new HashMap<>();

    public final class_2960 id;
    public final Texture texture;
    /** Top-level parts in outliner order. */
    public final List<BBObject> root = new ArrayList<>();

    private BBModel(class_2960 id, JsonObject json) {
        this.id = id;
        this.texture = new Texture(class_2960.method_60655(id.method_12836(), "textures/entity/" + id.method_12832() + ".png"));
        float width = 16, height = 16;
        if (json.has("resolution")) {
            width = json.getAsJsonObject("resolution").get("width").getAsFloat();
            height = json.getAsJsonObject("resolution").get("height").getAsFloat();
        }
        Map<String, Cube> cubes = new LinkedHashMap<>();
        for (JsonElement e : array(json, "elements")) {
            Cube cube = new Cube(e.getAsJsonObject(), texture, width, height);
            cubes.put(cube.uuid, cube);
        }
        if (json.has("outliner")) {
            for (JsonElement e : json.getAsJsonArray("outliner")) {
                BBObject o = child(e, cubes);
                if (o != null) root.add(o);
            }
        } else {
            root.addAll(cubes.values());
        }
    }

    private static BBObject child(JsonElement e, Map<String, Cube> cubes) {
        if (e.isJsonPrimitive()) return cubes.get(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        Bone bone = new Bone(o);
        for (JsonElement c : array(o, "children")) {
            BBObject child = child(c, cubes);
            if (child != null) bone.children.add(child);
        }
        return bone;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static float[] vec(JsonObject o, String key, float scale) {
        float[] v = new float[3];
        if (o.has(key)) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 3; i++) v[i] = a.get(i).getAsFloat() * scale;
        }
        return v;
    }

    /** The model for an id, loaded once; a missing file gives an empty model. */
    public static synchronized BBModel get(class_2960 id) {
        return CACHE.computeIfAbsent(id, BBModel::load);
    }

    private static BBModel load(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/objects/" + id.method_12832() + ".bbmodel";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = BBModel.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            JsonObject json = in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new BBModel(id, json);
        } catch (Exception e) {
            throw new IllegalStateException("bad model " + path, e);
        }
    }

    /** A named part: origin and rotation (degrees, applied Z, Y, X about the origin). */
    public abstract static class BBObject {
        public final String name;
        public final float[] origin;
        public final float[] rotation;

        BBObject(JsonObject o) {
            this.name = o.has("name") ? o.get("name").getAsString() : "";
            this.origin = vec(o, "origin", 1 / 16f);
            this.rotation = vec(o, "rotation", 1);
        }
    }

    /** A group of parts. */
    public static class Bone extends BBObject {
        public final List<BBObject> children = new ArrayList<>();

        Bone(JsonObject o) {
            super(o);
        }
    }

    /** A box from one corner to the other with up to six textured faces. */
    public static class Cube extends BBObject {
        public final String uuid;
        public final float[] from;
        public final float[] to;
        public final Map<String, Face> faces = new LinkedHashMap<>();

        Cube(JsonObject o, Texture texture, float width, float height) {
            super(o);
            this.uuid = o.has("uuid") ? o.get("uuid").getAsString() : name;
            this.from = vec(o, "from", 1 / 16f);
            this.to = vec(o, "to", 1 / 16f);
            if (o.has("faces")) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("faces").entrySet()) {
                    float[] uv = new float[4];
                    JsonObject f = e.getValue().getAsJsonObject();
                    if (f.has("uv")) {
                        JsonArray a = f.getAsJsonArray("uv");
                        for (int i = 0; i < 4; i++) uv[i] = a.get(i).getAsFloat() / (i % 2 == 0 ? width : height);
                    }
                    faces.put(e.getKey(), new Face(e.getKey(), uv, texture));
                }
            }
        }
    }

    /** One side of a cube (north, south, east, west, up, down). */
    public static class Face {
        public final String direction;
        public final float[] uv;
        public final Texture texture;

        Face(String direction, float[] uv, Texture texture) {
            this.direction = direction;
            this.uv = uv;
            this.texture = texture;
        }
    }

    public static class Texture {
        public final class_2960 location;

        Texture(class_2960 location) {
            this.location = location;
        }
    }
}
