package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

/**
 * Request of /user/modify for a new avatar: the image as base64 text and its type (e.g. "png").
 */
public class ModifyUserAvatarParam {
    /**
     * Holds the image already encoded as base64 text, not raw bytes.
     */
    private String imgBytes;
    private String imageType;

    public ModifyUserAvatarParam(String imgBytes, String imageType) {
        this.imgBytes = imgBytes;
        this.imageType = imageType;
    }

    public String getImgBytes() {
        return imgBytes;
    }

    public String getImageType() {
        return imageType;
    }
}
