package dev.miku.star.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.miku.star.client.cosmic.CCShaderInstance;
import dev.miku.star.client.cosmic.CCUniform;

import java.io.IOException;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

/**
 * Holds the mod's shader programs, their uniforms and the render types that use them.
 * Call {@link StellarRingShaders#init()} to register the tick listeners that drive the
 * shader time.
 * <p>
 * The shaders are kept in static fields so they can be accessed from multiple classes.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT, modid = "mikustar")
public final class StellarRingShaders extends RenderStateShard {

	/**
	 * Null until the registration callback below runs. Volatile because it is written from that
	 * callback and read through the render type supplier.
	 */
	private static volatile ShaderInstance rainbowSlime;

	/**
	 * Null until the cosmic shader's registration callback runs, and the uniform fields below stay
	 * null until then too.
	 */
	private static volatile CCShaderInstance cosmicShader;

	// Uniform variables for cosmic shader
	public static CCUniform cosmicTime;
	public static CCUniform cosmicYaw;
	public static CCUniform cosmicPitch;

	public static CCUniform cosmicExternalScale;

	public static CCUniform cosmicOpacity;
	public static CCUniform cosmicUVs;
	public static CCUniform cosmicUseType;
	public static CCUniform cosmicColor;
	public static CCUniform cosmicScreenSize;

	/**
	 * Ten textures with four floats each; texture tex occupies indices tex * 4 to tex * 4 + 3.
	 * This array is overwritten on every setCosmicShader call.
	 */
	public static final float[] COSMIC_UVS = new float[10 * 4];

	// Global timer for time-based animations
	private static long startMillis = System.currentTimeMillis();

	/**
	 * Counts client ticks. It only advances at END phase while m_91104_ is false.
	 */
	private static int renderTime = 0;

	/**
	 * Partial tick, captured at the start of each render tick and added to renderTime for the
	 * shader time.
	 */
	private static float renderFrame = 0;

	/**
	 * The shader is passed as a method reference so the field is read at draw time. These render
	 * types are built during class initialisation, before any shader is registered.
	 */
	public static final RenderType RAINBOW_SLIME_BLOCK = RenderType.m_173215_(
		"mikustar_rainbow_slime_block",
		DefaultVertexFormat.f_166851_,
		VertexFormat.Mode.TRIANGLES,
		256,
		false,
		true,
		RenderType.CompositeState.m_110628_()
			.m_173292_(new ShaderStateShard(StellarRingShaders::getRainbowSlime))
			.m_110685_(f_110139_)
			.m_110661_(f_110158_)
			.m_110663_(f_110113_)
			.m_110671_(f_110153_)
			.m_110677_(f_110155_)
			.m_110691_(false));

	public static final RenderType GUI_COSMIC = RenderType.m_173215_("mikustar_gui_cosmic",DefaultVertexFormat.f_166851_ ,VertexFormat.Mode.TRIANGLES, 2097152, true, false, RenderType.CompositeState.m_110628_()
			.m_173292_(new ShaderStateShard(StellarRingShaders::getCosmic))
			.m_173290_(new TextureStateShard(InventoryMenu.f_39692_, false, false)) // Use block atlas
			.m_110685_(f_110134_)
			.m_110661_(f_110110_)
			.m_110663_(f_110111_)
			.m_110671_(f_110153_)
			.m_110677_(f_110155_)
			.m_110691_(true));

	/**
	 * Extends RenderStateShard only so the inherited shard constants and the nested shard classes
	 * used above are in scope; it is never instantiated.
	 */
	private StellarRingShaders() {
		super("mikustar_ring_shaders", () -> {}, () -> {});
	}

	public static ShaderInstance getRainbowSlime() {
		return StellarRingShaders.rainbowSlime;
	}

	/** Get the cosmic shader program for rendering */
	public static CCShaderInstance getCosmic() {
		return StellarRingShaders.cosmicShader;
	}

	/**
	 * Call once. A second call adds the listeners again, and renderTime would then advance twice
	 * per tick.
	 */
	public static void init() {
		MinecraftForge.EVENT_BUS.addListener(StellarRingShaders::onClientTick);
		MinecraftForge.EVENT_BUS.addListener(StellarRingShaders::onRenderTick);
	}

	/**
	 * Register the shader programs AND their uniforms
	 * and set their fields.
	 */
	@SubscribeEvent
	public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
		event.registerShader(
			new ShaderInstance(
				event.getResourceProvider(),
				new ResourceLocation("mikustar","rainbow_slime_block"),
				DefaultVertexFormat.f_166851_
			),
			instance -> StellarRingShaders.rainbowSlime = instance
		);

		// Register the multiple textures cosmic shader
		event.registerShader(
			CCShaderInstance.create(
				event.getResourceProvider(),
				new ResourceLocation("mikustar","cosmic_neo"),
				DefaultVertexFormat.f_85811_
			),
			instance -> {
				StellarRingShaders.cosmicShader = (CCShaderInstance) instance;

				// requireNonNull makes a uniform that is missing from the shader file fail at
				// registration instead of on first draw.
				StellarRingShaders.cosmicTime = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("time"));
				StellarRingShaders.cosmicYaw = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("yaw"));
				StellarRingShaders.cosmicPitch = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("pitch"));
				StellarRingShaders.cosmicExternalScale = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("externalScale"));
				StellarRingShaders.cosmicOpacity = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("opacity"));
				StellarRingShaders.cosmicUVs = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("cosmicuvs"));
				StellarRingShaders.cosmicUseType = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("useCosmicType"));
				StellarRingShaders.cosmicColor = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("cosmicColor0"));
				StellarRingShaders.cosmicScreenSize = Objects.requireNonNull(StellarRingShaders.cosmicShader.getUniform("screenSize"));
				// Gives the time uniform a value before the shader's first apply.
				cosmicTime.m_5985_(renderTime + renderFrame);

				// Refreshes the time every time the shader is applied, so it follows the tick
				// counters between frames.
				StellarRingShaders.cosmicShader.onApply(() -> {
					cosmicTime.m_5985_(renderTime + renderFrame);
				});

			}
		);
	}

	/** Get the current screen size with fallback values - using Minecraft's own window management */
	public static Vector2f getScreenSize() {
		// Use Minecraft's own window management
		Minecraft mc = Minecraft.m_91087_();
		// Falls back in order: game window, then primary monitor, then a fixed size. Non-positive
		// sizes are treated as failures.
		try {
			Window window = mc.m_91268_();
			int width = window.m_85441_();
			int height = window.m_85442_();
			if (width > 0 && height > 0) {
				return new Vector2f((float) width, (float) height);
			}
		} catch (Exception e) {
			System.err.println("Failed to get screen size from Minecraft window: " + e.getMessage());
		}
		
		// Try to get screen size from primary monitor
		try {
			long monitor = GLFW.glfwGetPrimaryMonitor();
			if (monitor != 0) {
				GLFWVidMode vidMode = GLFW.glfwGetVideoMode(monitor);
				if (vidMode != null && vidMode.width() > 0 && vidMode.height() > 0) {
					return new Vector2f((float) vidMode.width(), (float) vidMode.height());
				}
			}
		} catch (Exception e) {
			System.err.println("Failed to get screen size from monitor: " + e.getMessage());
		}
		
		// Final fallback to common resolution
		System.err.println("All methods to get screen size failed, using default: 1920x1080");
		return new Vector2f(1920, 1080);
	}

	/** Set the cosmic shader with specified parameters */
	public static boolean setCosmicShader(float externalScale, float opacity, int useCosmicType, Vector4f cosmicColor) {
		return setCosmicShader(externalScale, opacity, useCosmicType, cosmicColor, false);
	}

	/** Set the cosmic shader with specified parameters and GUI flag */
	public static boolean setCosmicShader(float externalScale, float opacity, int useCosmicType, Vector4f cosmicColor, boolean isGUI) {
		Minecraft mc = Minecraft.m_91087_();

		float yaw = 0.0f;
		float pitch = 0.0f;

		// Get player rotation in radians
		if (mc.f_91074_ != null) {
			// Degrees to radians, for example 90 gives about 1.571. Pitch is negated before it is
			// sent to the shader.
			yaw = (float) (mc.f_91074_.m_146908_() * 2.0f * Math.PI / 360D);
			pitch = -(float) (mc.f_91074_.m_146909_() * 2.0f * Math.PI / 360D);
		}

		// Update shader uniforms
		float timeInSeconds = (System.currentTimeMillis() - renderTime) / 2000f;
		cosmicTime.m_5985_(timeInSeconds);

		if (!isGUI) {
			// Normal world rendering with player rotation
			cosmicYaw.m_5985_(yaw);
			cosmicPitch.m_5985_(pitch);
		} else {
			// GUI rendering with fixed camera direction
			cosmicYaw.m_5985_(180.0f);
			cosmicPitch.m_5985_(0.0f);
		}

		cosmicExternalScale.m_5985_(externalScale);
		cosmicOpacity.m_5985_(opacity);
		cosmicUseType.m_142617_(useCosmicType);

		// A null colour falls back to this default instead of failing.
		if (cosmicColor == null) { // Default cosmic color
			cosmicColor = new Vector4f(0.0F, 0.02F, .03F, 1.0F);
		}

		StellarRingShaders.cosmicColor.m_142558_(cosmicColor);

		// Get UV coordinates for all textures
		for (int tex = 0; tex < 10; tex++) {
			// Sprites cosmic_0 to cosmic_9 are looked up in the block atlas on every call.
			TextureAtlasSprite sprite = mc.m_91258_(InventoryMenu.f_39692_).apply(
				new ResourceLocation("mikustar", "item/misc/cosmic_" + tex));

			COSMIC_UVS[tex * 4]		= sprite.m_118409_();
			COSMIC_UVS[tex * 4 + 1] = sprite.m_118411_();
			COSMIC_UVS[tex * 4 + 2] = sprite.m_118410_();
			COSMIC_UVS[tex * 4 + 3] = sprite.m_118412_();
		}

		// Set UV array uniform
		StellarRingShaders.cosmicUVs.m_5941_(COSMIC_UVS);

		// Always returns true.
		return true;
	}

	public static float slimeTime() {
		// For example, 40 seconds gives 40 / 20 = 2, which becomes 50 here.
		return shaderTimeValue() * 25;
	}

	/**
	 * Animation time for shaders: seconds since the timer start, wrapped to one
	 * hour and divided by 20. The timer restarts once a day has passed.
	 */
	public static float shaderTimeValue() {
		var secondsSinceStart = (float) (System.currentTimeMillis() - startMillis) / 1000f;
		// After 86400 seconds (one day) the start point moves to now, so the result drops back to
		// 0.
		if (secondsSinceStart >= 60 * 60 * 24) {
			startMillis = System.currentTimeMillis();
			secondsSinceStart = 0;
		}
		// The result is always in the range 0 to 180. For example, 4000 s becomes 400 after the
		// wrap and 20 after dividing.
		return secondsSinceStart % 3600f / 20f;
	}

	private static void onClientTick(TickEvent.ClientTickEvent e) {
		if (e.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
			renderTime++;
		}
	}

	private static void onRenderTick(TickEvent.RenderTickEvent e) {
		// Read at START so the whole frame uses the same partial tick.
		if (e.phase == TickEvent.Phase.START && !Minecraft.m_91087_().m_91104_()) {
			renderFrame = e.renderTickTime;
		}
	}

}
