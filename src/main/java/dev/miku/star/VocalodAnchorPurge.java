/*
 * After entities are erased, finds and cuts the references to them that other objects still hold.
 * purge reads each non-player entity's own instance fields for controller objects outside the JDK,
 * Minecraft, Forge and listed libraries that point back at the entity. It strips the entity from
 * their collections and maps, and calls m_7706_ on any ServerBossEvent they hold. It then scans
 * the static fields of every class in the jars the targets' classes came from, or only the
 * controllers' classes when no jar is found. There it nulls non-final fields holding a target and
 * removes targets from static collections and maps. Field lists, jar class lists and classes with
 * nothing to scan are cached in static maps kept across calls.
 */
package dev.miku.star;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class VocalodAnchorPurge
{
    /**
     * Per-class field lists, built once per class and reused by later purges; the concurrent maps
     * let several threads fill them.
     */
    private static final Map<Class<?>, List<Field>> ENTITY_FIELDS = new ConcurrentHashMap<>();

    private static final Map<Class<?>, List<Field>> CONTROLLER_FIELDS = new ConcurrentHashMap<>();

    private static final Map<Class<?>, List<Field>> BOSSBAR_FIELDS = new ConcurrentHashMap<>();

    /**
     * Classes found in each jar, keyed by the path jarOf returns. A jar that could not be opened
     * caches an empty or partial list and is not opened again.
     */
    private static final Map<String, List<Class<?>>> JAR_CLASSES = new ConcurrentHashMap<>();

    // Classes whose statics can never hold a target (all final, none a collection or map); they
    // are not scanned again.
    private static final Set<String> SKIP_CLASSES = ConcurrentHashMap.newKeySet();

    private VocalodAnchorPurge()
    {
    }

    public static void purge(Collection<Entity> erased)
    {
        // Empty input returns before any work, so no cache is touched.
        if (erased.isEmpty()) return;

        // An identity set, so targets match only by reference; an object whose equals() matches a
        // target is not mistaken for it.
        Set<Object> targets = Collections.newSetFromMap(new IdentityHashMap<>());

        List<Object> controllers = new ArrayList<>();
        for (Entity entity : erased)
        {
            // Players and null entries never become targets.
            if (entity == null || entity instanceof Player) continue;
            targets.add(entity);
            try
            {
                // Failures are handled per entity: one whose discovery throws is logged, and the
                // rest are still processed.
                discoverAnchors(entity, targets, controllers);
            }
            catch (Throwable t)
            {
                VocaloidStarsMod.LOG("anchor purge discovery failed for "
                    + entity.m_6095_() + ": " + t);
            }
        }

        // Boss bars are cleared only after every entity has been scanned, and once per controller,
        // since each controller is listed only once.
        for (Object controller : controllers)
        {
            try
            {
                clearBossBars(controller);
            }
            catch (Throwable t)
            {
                VocaloidStarsMod.LOG("anchor purge bar clear failed: " + t);
            }
        }

        if (!controllers.isEmpty())
        {
            VocaloidStarsMod.LOG("anchor purge: " + controllers.size()
                + " controller(s) unlinked from " + erased.size() + " erased entit(y/ies)");
        }

        try
        {
            // The static scan runs last and uses the whole target set, controllers included, so
            // statics that point at a controller are cleared as well.
            unlinkFromStaticRegistries(targets, controllers);
        }
        catch (Throwable t)
        {
            VocaloidStarsMod.LOG("anchor purge static unlink failed: " + t);
        }
    }

    /**
     * A field whose read throws is skipped without affecting the other fields.
     */
    private static void discoverAnchors(Entity entity, Set<Object> targets,
        List<Object> controllers)
    {
        for (Field field : entityFields(entity.getClass()))
        {
            try
            {
                Object value = field.get(entity);
                // A value counts as a controller only if it is a mod object and one of its fields
                // holds the entity, directly or inside a Collection or Map; a controller already
                // seen is scrubbed of this entity too, but listed once.
                if (value == null || value instanceof Entity) continue;
                if (!isModObject(value)) continue;
                if (references(value, entity))
                {
                    if (targets.add(value)) controllers.add(value);
                    scrubEntityReferences(value, entity);
                }
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    /**
     * The walk stops at Entity and LivingEntity, so only fields declared by subclasses are read.
     * Fields whose declared type isValueType rejects are left out; a field typed Object is kept.
     */
    private static List<Field> entityFields(Class<?> clazz)
    {
        return ENTITY_FIELDS.computeIfAbsent(clazz, c ->
        {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class
                && k != Entity.class && k != LivingEntity.class; k = k.getSuperclass())
            {
                collectInstanceFields(k, fields, true);
            }
            return fields;
        });
    }

    /**
     * Unlike entityFields, keeps fields of every non-primitive declared type, so java.util
     * collections and maps are read, and walks up to but not including Object.
     */
    private static List<Field> controllerFields(Class<?> clazz)
    {
        return CONTROLLER_FIELDS.computeIfAbsent(clazz, c ->
        {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            {
                collectInstanceFields(k, fields, false);
            }
            return fields;
        });
    }

    /**
     * Static and primitive fields are never collected. A field whose setAccessible throws, for
     * example under module access rules, is dropped.
     */
    private static void collectInstanceFields(Class<?> owner, List<Field> into, boolean skipValueTypes)
    {
        for (Field f : owner.getDeclaredFields())
        {
            if (Modifier.isStatic(f.getModifiers())) continue;
            Class<?> type = f.getType();
            if (type.isPrimitive()) continue;
            if (skipValueTypes && isValueType(type)) continue;
            try
            {
                f.setAccessible(true);
                into.add(f);
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    /**
     * Classifies a declared field type: a type typed Object returns false because it may hold
     * anything, while entity, level, array, enum and library types return true. For example, a
     * field typed java.util.List returns true and is skipped, but one typed Object returns false
     * and is read.
     */
    private static boolean isValueType(Class<?> type)
    {
        if (type == Object.class) return false;
        if (Entity.class.isAssignableFrom(type)) return true;
        if (Level.class.isAssignableFrom(type)) return true;
        if (type.isArray() || type.isEnum()) return true;
        // An interface counts as a value type unless its name starts with cyou., so fields typed
        // by those interfaces are still read.
        if (type.isInterface() && !type.getName().startsWith("cyou.")) return true;
        String n = type.getName();
        return n.startsWith("java.") || n.startsWith("javax.")
            || n.startsWith("net.minecraft.") || n.startsWith("net.minecraftforge.")
            || n.startsWith("com.mojang.") || n.startsWith("org.joml.")
            || n.startsWith("it.unimi.");
    }

    /**
     * True if any field of the candidate is the entity itself, or a Collection or Map that holds
     * it by identity as a key or a value. A field whose read or iteration throws is passed over.
     */
    private static boolean references(Object candidate, Entity entity)
    {
        for (Field field : controllerFields(candidate.getClass()))
        {
            try
            {
                Object value = field.get(candidate);
                if (value == entity) return true;
                if (value instanceof Collection<?> col && containsIdentity(col, entity)) return true;
                if (value instanceof Map<?, ?> map
                    && (containsIdentity(map.keySet(), entity) || containsIdentity(map.values(), entity)))
                {
                    return true;
                }
            }
            catch (Throwable ignored)
            {
            }
        }
        return false;
    }

    /**
     * Only collections and maps are edited; a field that holds the entity directly is left
     * unchanged.
     */
    private static void scrubEntityReferences(Object controller, Entity entity)
    {
        for (Field field : controllerFields(controller.getClass()))
        {
            try
            {
                Object value = field.get(controller);
                if (value instanceof Collection<?> col)
                {
                    MikuForceDespawnAccess.removeViaSplice(col, entity);
                }
                else if (value instanceof Map<?, ?> map)
                {
                    // Removing from values() drops each entry whose value is the entity, and
                    // removing from keySet() drops the entry whose key is the entity.
                    MikuForceDespawnAccess.removeViaSplice(map.values(), entity);
                    MikuForceDespawnAccess.removeViaSplice(map.keySet(), entity);
                }
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    private static void clearBossBars(Object holder)
    {
        for (Field field : bossBarFields(holder.getClass()))
        {
            try
            {
                if (field.get(holder) instanceof ServerBossEvent bar)
                {
                    bar.m_7706_();
                }
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    /**
     * Collects only non-static fields declared with ServerBossEvent or a subtype as their type; a
     * bar stored in a field of a wider type such as Object is not found.
     */
    private static List<Field> bossBarFields(Class<?> clazz)
    {
        return BOSSBAR_FIELDS.computeIfAbsent(clazz, c ->
        {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            {
                for (Field f : k.getDeclaredFields())
                {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (!ServerBossEvent.class.isAssignableFrom(f.getType())) continue;
                    try
                    {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                    catch (Throwable ignored)
                    {
                    }
                }
            }
            return fields;
        });
    }

    /**
     * loader ends as the class loader of whichever target the loop visits last, in set order, and
     * that single loader is used to load the classes of every jar.
     */
    private static void unlinkFromStaticRegistries(Set<Object> targets, List<Object> controllers)
    {
        Set<String> jars = new HashSet<>();
        ClassLoader loader = null;
        for (Object target : targets)
        {
            Class<?> clazz = target.getClass();
            loader = clazz.getClassLoader();
            String jar = jarOf(clazz);
            if (jar != null) jars.add(jar);
        }
        // When no target class comes from a jar, only the controllers' own classes are scanned;
        // the entities' classes are not scanned then.
        if (jars.isEmpty())
        {
            for (Object controller : controllers)
            {
                scanStatics(controller.getClass(), targets);
            }
            return;
        }
        for (String jar : jars)
        {
            for (Class<?> clazz : classesOfJar(jar, loader))
            {
                scanStatics(clazz, targets);
            }
        }
    }

    /**
     * A class is added to SKIP_CLASSES when none of its readable static fields is non-final or
     * holds a collection or map, and nothing was cleared. A field that cannot be made accessible
     * does not count toward this decision.
     */
    private static void scanStatics(Class<?> clazz, Set<Object> targets)
    {
        String name = clazz.getName();
        if (SKIP_CLASSES.contains(name)) return;

        boolean interesting = false;
        for (Field field : clazz.getDeclaredFields())
        {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            try
            {
                field.setAccessible(true);
            }
            catch (Throwable ignored)
            {
                continue;
            }
            try
            {
                // Reading a static through Field.get initialises the class if needed, including
                // classes that classesOfJar loaded without initialising.
                Object value = field.get(null);
                // A non-final field or a collection or map may hold a target later.
                if (!Modifier.isFinal(field.getModifiers()) || value instanceof Collection<?>
                    || value instanceof Map<?, ?>)
                {
                    interesting = true;
                }
                if (value == null) continue;
                if (targets.contains(value))
                {
                    // A final static that holds a target is left as it is; only non-final ones are
                    // set to null. Either way, the value needs no collection check.
                    if (!Modifier.isFinal(field.getModifiers()))
                    {
                        field.set(null, null);
                        interesting = true;
                    }
                    continue;
                }
                if (value instanceof Collection<?> col)
                {
                    for (Object target : targets)
                    {
                        if (MikuForceDespawnAccess.removeViaSplice(col, target))
                        {
                            interesting = true;
                        }
                    }
                }
                else if (value instanceof Map<?, ?> map)
                {
                    for (Object target : targets)
                    {
                        // A non-short-circuit | so that both the values and the keys are cleaned
                        // on every pass.
                        if (MikuForceDespawnAccess.removeViaSplice(map.values(), target)
                            | MikuForceDespawnAccess.removeViaSplice(map.keySet(), target))
                        {
                            interesting = true;
                        }
                    }
                }
            }
            catch (Throwable ignored)
            {
            }
        }
        if (!interesting) SKIP_CLASSES.add(name);
    }

    /**
     * Maps a class to the path of the jar it was loaded from, or null. A missing code source
     * throws inside the try, and that gives null too.
     */
    @Nullable
    private static String jarOf(Class<?> clazz)
    {
        try
        {
            // A location of "file:/C:/mods/x.jar" becomes "C:/mods/x.jar" and "file:/home/u/x.jar" stays
            // "/home/u/x.jar"; anything that does not end in .jar, such as a class directory, gives null.
            URL location = clazz.getProtectionDomain().getCodeSource().getLocation();
            if (location == null) return null;
            String external = location.toExternalForm();

            // Everything from the first ! onward is cut before the text up to the first colon is
            // removed.
            int bang = external.indexOf('!');
            if (bang >= 0) external = external.substring(0, bang);
            int colon = external.indexOf(':');
            if (colon >= 0) external = external.substring(colon + 1);
            // Percent escapes such as %20 are decoded; a literal + stays a +.
            external = URLDecoder.decode(external.replace("+", "%2B"), StandardCharsets.UTF_8);
            if (external.matches("/+[A-Za-z]:/.*")) external = external.replaceFirst("^/+", "");
            // A trailing slash after .jar is also accepted.
            return external.toLowerCase().endsWith(".jar")
                || external.toLowerCase().endsWith(".jar/") ? external : null;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    /**
     * Entries are loaded with initialize set to false, so listing runs no static initialisers.
     * META-INF entries and module-info are skipped, and a class that fails to load is left out.
     * The loader given on the first request for a jar path decides that path's cached list.
     */
    private static List<Class<?>> classesOfJar(String jar, @Nullable ClassLoader loader)
    {
        return JAR_CLASSES.computeIfAbsent(jar, key ->
        {
            List<Class<?>> classes = new ArrayList<>();
            ClassLoader effective = loader != null ? loader : VocalodAnchorPurge.class.getClassLoader();
            try (JarFile file = new JarFile(key))
            {
                Enumeration<JarEntry> entries = file.entries();
                while (entries.hasMoreElements())
                {
                    String entry = entries.nextElement().getName();
                    if (!entry.endsWith(".class") || entry.startsWith("META-INF/")
                        || entry.endsWith("module-info.class"))
                    {
                        continue;
                    }
                    // Drops the 6-character .class suffix and turns path separators into dots, so
                    // dev/miku/A$B.class becomes dev.miku.A$B.
                    String binary = entry.substring(0, entry.length() - 6).replace('/', '.');
                    try
                    {
                        Class<?> clazz = Class.forName(binary, false, effective);
                        classes.add(clazz);
                    }
                    catch (Throwable ignored)
                    {
                    }
                }
            }
            catch (Throwable t)
            {
                VocaloidStarsMod.LOG("anchor purge: could not open " + key + " (" + t + ")");
            }
            return classes;
        });
    }

    /**
     * Matches with == rather than equals(), so an equal but distinct object does not count.
     */
    private static boolean containsIdentity(Iterable<?> iterable, Object value)
    {
        for (Object o : iterable)
        {
            if (o == value) return true;
        }
        return false;
    }

    /**
     * Decided by the runtime class name, so array classes, whose names start with '[', also count.
     */
    private static boolean isModObject(Object value)
    {
        String name = value.getClass().getName();
        return !name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("sun.")
            && !name.startsWith("jdk.") && !name.startsWith("net.minecraft.")
            && !name.startsWith("net.minecraftforge.") && !name.startsWith("com.mojang.")
            && !name.startsWith("org.slf4j.") && !name.startsWith("org.apache.")
            && !name.startsWith("com.google.") && !name.startsWith("it.unimi.")
            && !name.startsWith("org.joml.");
    }

    static final class MikuForceDespawnAccess
    {
        private MikuForceDespawnAccess()
        {
        }

        // Removes every identical element; ArrayLists are spliced by index, others use remove().
        static boolean removeViaSplice(Collection<?> col, Object element)
        {
            // A null or empty collection gives false without being touched.
            if (col == null || col.isEmpty()) return false;
            try
            {
                // Only ArrayList and its subclasses take the index path. Walking backwards keeps
                // the indices not yet visited valid after each removal: for [x, e, e] with e,
                // index 2 is removed, then index 1, leaving [x].
                if (col instanceof List<?> list && ArrayList.class.isAssignableFrom(col.getClass()))
                {
                    boolean removed = false;
                    for (int i = list.size() - 1; i >= 0; i--)
                    {
                        if (list.get(i) == element)
                        {
                            // Removes exactly index i through a one-element subList view, instead
                            // of remove(Object), which would match with equals().
                            list.subList(i, i + 1).clear();
                            removed = true;
                        }
                    }
                    return removed;
                }
            }
            catch (Throwable ignored)
            {
            }
            // Also reached when the index path throws partway through, so any matches still left
            // are removed here.
            try
            {
                // Other collections drop every identical element through their iterator; a
                // collection that refuses removal gives false.
                return col.removeIf(o -> o == element);
            }
            catch (Throwable t)
            {
                return false;
            }
        }
    }
}
