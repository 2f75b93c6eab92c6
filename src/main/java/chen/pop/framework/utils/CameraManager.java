/*
 * Keeps one camera capture path behind a lazily created singleton; camera() fills it from
 * AppTools.getCapturePath for a fragment, and getCameraPath reads it back later.
 */
package chen.pop.framework.utils;

import android.support.v4.app.Fragment;

/**相机设置路径
 *
 *
 */
public class CameraManager {

    /**
     * Static, so every CameraManager reference sees the same path, and each later camera or
     * setCameraPath call overwrites it.
     */
    private static String cameraPath;
    private static CameraManager instance = null;

    /**
     * 单例模式创建对象
     *
     * @return
     */
    public static synchronized CameraManager intance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * 设置相机路径
     *
     * @param path
     */
    public void setCameraPath(String path) {
        cameraPath = path;
    }

    /**
     * 创建相机路径（Fragment）
     *
     * @param fragment
     */
    public void camera(Fragment fragment) {

        cameraPath = AppTools.getCapturePath(fragment);
    }

    /**
     * 获得相机路径
     *
     * @return
     */
    public String getCameraPath() {
        return cameraPath;
    }


}
