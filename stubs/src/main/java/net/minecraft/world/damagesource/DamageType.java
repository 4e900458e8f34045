// Stand-in for Minecraft's DamageType: a damage type as its data json gives it.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public record DamageType(String msgId, String scaling, float exhaustion) {
    public static DamageType fromJson(JsonObject json) {
        return new DamageType(json.get("message_id").getAsString(), json.get("scaling").getAsString(),
                json.get("exhaustion").getAsFloat());
    }
}
