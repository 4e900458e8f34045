/*
 * Keeps one music on/off flag in memory and mirrors it to mikustar.properties in the Forge config
 * directory. load reads the file if it exists and otherwise creates it with the current value;
 * setMusic changes the flag and writes it back at once, and music() reads it. The flag is
 * volatile, so a change made on one thread is seen on others.
 */
package dev.miku.star;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

public final class VocaloidConfig
{
    public static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("mikustar.properties");

    /**
     * Starts off, and stays off when the file is missing or cannot be read.
     */
    private static volatile boolean music = false;

    private VocaloidConfig()
    {
    }

    public static boolean music()
    {
        return music;
    }

    public static void setMusic(boolean value)
    {
        music = value;
        save();
        VocaloidStarsMod.LOG("music toggled " + (value ? "ON" : "OFF")
            + " (H menu), saved to " + FILE);
    }

    public static void load()
    {
        if (Files.exists(FILE))
        {
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(FILE))
            {
                props.load(in);
                // A missing key is read as "false", which gives off.
                music = parse(props.getProperty("music", "false"));
            }
            catch (IOException e)
            {
                VocaloidStarsMod.LOG("Could not read " + FILE + ": " + e);
            }
        }
        else
        {
            // A missing file is created holding the current value, which is false unless it was
            // changed earlier.
            save();
        }
        VocaloidStarsMod.LOG("Miku music " + (music ? "ON" : "OFF (copyright-safe mode)")
            + " (config: " + FILE + ")");
    }

    // Unrecognised values keep the current setting.
    private static boolean parse(String value)
    {
        // Words match regardless of case, and digits match exactly; for example, "ON" gives true
        // while "2" keeps the current setting.
        if ("false".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value)
            || "0".equals(value) || "no".equalsIgnoreCase(value))
        {
            return false;
        }
        if ("true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)
            || "1".equals(value) || "yes".equalsIgnoreCase(value))
        {
            return true;
        }
        return music;
    }

    private static void save()
    {
        Properties props = new Properties();
        props.setProperty("music", Boolean.toString(music));
        // newOutputStream creates or truncates the file, so each save rewrites it whole; a failure
        // is logged, not thrown.
        try (OutputStream out = Files.newOutputStream(FILE))
        {
            props.store(out, "Miku Star - Miku music toggle (copyright). "
                + "music=false disables the theme/video vocal tracks.");
        }
        catch (IOException e)
        {
            VocaloidStarsMod.LOG("Could not write " + FILE + ": " + e);
        }
    }
}
