package unnamed;

public final class Camera {
    private static final Camera focus = new Camera();
    public int tick; // the view's left edge, px

    public static Camera getFocus() {
        return focus;
    }
}
