/*
 * Checks how JsonMappingManager.fillModel copies a JSON object into a model's public fields. Keys
 * match field names regardless of case or any name in a comma-separated JsonAlias list, JsonIgnore
 * fields keep their value, nested IJsonModel fields and JsonList fields are built recursively, and
 * absent keys leave defaults. A JsonCustomFill model has onAfterFillJsonModel run once its fields
 * are set, and one without that method is refused with the method's name in the message.
 * getModelListByJsonArray maps each array element to a new model.
 */
package com.android.commonlib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mapping of server replies onto models, which every screen's data rests on. */
@RunWith(RobolectricTestRunner.class)
public class JsonMappingManagerTest {

    public static class Child implements IJsonModel {
        public String name;
        /**
         * itemType supplies the element class that erasure removes from List<Integer>.
         */
        @JsonList(itemType = Integer.class)
        public List<Integer> vaccines;
    }

    @JsonCustomFill
    public static class Family implements IJsonModel {
        /**
         * Either name fills id; the test sends "FID", so alias matching also ignores case.
         */
        @JsonAlias("family_id,fid")
        public long id;
        public String city;
        public boolean vip;
        /**
         * The reply's "secret" is skipped, so the initializer value "kept" survives.
         */
        @JsonIgnore
        public String secret = "kept";
        public Child firstChild;
        @JsonList(itemType = Child.class)
        public List<Child> children;
        public String summary;

        /**
         * Runs after the fields are set, so city and children already hold the reply's values:
         * "Hangzhou" and two children give "Hangzhou/2".
         */
        void onAfterFillJsonModel(org.json.JSONObject json) {
            summary = city + "/" + (children == null ? 0 : children.size());
        }
    }

    @JsonCustomFill
    public static class MissingHook implements IJsonModel {
        public String city;
    }

    @Test
    public void fillsAliasesCaseInsensitiveKeysNestedModelsAndLists() {
        Family f = new Family();
        // The key "City" fills city, showing that plain field names also match regardless of case.
        JsonMappingManager.fillModel(f, "{\"FID\": 42, \"City\": \"Hangzhou\", \"vip\": true, \"secret\": \"x\","
                + "\"firstChild\": {\"name\": \"Ann\"},"
                + "\"children\": [{\"name\": \"Ann\", \"vaccines\": [1, 2]}, {\"name\": \"Bo\", \"vaccines\": []}]}");

        assertEquals(42L, f.id);
        assertEquals("Hangzhou", f.city);
        assertTrue(f.vip);
        assertEquals("kept", f.secret);
        assertEquals("Ann", f.firstChild.name);
        assertEquals(2, f.children.size());
        assertEquals("Bo", f.children.get(1).name);
        assertEquals(2, f.children.get(0).vaccines.size());
        assertEquals(Integer.valueOf(2), f.children.get(0).vaccines.get(1));
        assertEquals("custom fill runs after the fields are filled", "Hangzhou/2", f.summary);
    }

    @Test
    public void missingKeysKeepDefaultsAndListsAreMappedFromArrays() throws Exception {
        Family f = new Family();
        // Only family_id is given, so city and children stay null, and the hook then sets summary
        // to "null/0".
        JsonMappingManager.fillModel(f, "{\"family_id\": 7}");
        assertEquals(7L, f.id);
        assertNull(f.city);
        assertNull(f.children);

        List<Child> list = JsonMappingManager.getModelListByJsonArray(Child.class,
                new JSONArray("[{\"name\": \"A\"}, {\"name\": \"B\"}]"));
        assertEquals(2, list.size());
        assertEquals("B", list.get(1).name);
    }

    @Test
    public void customFillWithoutItsHookIsRefused() {
        try {
            JsonMappingManager.fillModel(new MissingHook(), "{\"city\": \"x\"}");
            fail("a JsonCustomFill model without onAfterFillJsonModel must be refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("onAfterFillJsonModel"));
        }
    }
}
