package cn.sharesdk.framework;

/**
 * Stand-in for the share SDK's platform (the SDK is served by no registry here): a share target
 * known by its name.
 */
public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
