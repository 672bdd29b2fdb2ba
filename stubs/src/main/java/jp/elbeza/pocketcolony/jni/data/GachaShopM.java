package jp.elbeza.pocketcolony.jni.data;

/**
 * Stand-in for the game engine's shop info model (the native engine cannot be had here): the
 * shop that the engine shows, handed in as JSON.
 */
public class GachaShopM {
    public int kyotaiNo;
    public int gachaNo;
    public boolean isLuckyBag;
}
