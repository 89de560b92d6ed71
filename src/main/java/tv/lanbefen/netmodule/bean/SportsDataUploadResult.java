package tv.lanbefen.netmodule.bean;

/**
 * Answer to uploadData; receiving it means the data was stored.
 */
public class SportsDataUploadResult {
}
