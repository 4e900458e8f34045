// Stand-in for Minecraft's AbstractTexture: a texture with its filtering.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    protected boolean blur;
    protected boolean mipmap;

    /** Forge's setBlurMipmap */
    public void setBlurMipmap(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public boolean blur() {
        return blur;
    }
}
