/*
 * Holds the attachments of one item as four lists (audio, file, image and video) and converts
 * between them and JSON. An object is filled either from JSON keyed by kind (onAfterFillJsonModel)
 * or from a flat array of typed entries (parseForJsonArray); toJsonString writes the keyed form
 * and caches the text in mJsonStr. File and Media entries travel as comma-joined strings,
 * "url,fileName" and "url,duration". A list stays null when its source has no entries, so callers
 * must check for null rather than empty.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.Convert;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JSONObjectExtensions;
import com.android.commonlib.json.JsonCustomFill;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonCustomFill
public class Attachment implements IJsonModel, Serializable {

    /***附件数据集合 */

    @JsonIgnore
    public List<Media> audios;

    @JsonIgnore
    public List<File> files;

    @JsonIgnore
    public List<String> images;

    @JsonIgnore
    public List<Media> videos;

    /**原始 json字符串 */
    private String mJsonStr;

    /**
     * Each list parser returns null for a missing or empty array, so absent kinds stay null;
     * images likewise stay null unless "image" has at least one element.
     */
    private void onAfterFillJsonModel(JSONObject json) {
        audios = Media.parse(json.optJSONArray("audio"));
        files = File.parse(json.optJSONArray("file"));
        videos = Media.parse(json.optJSONArray("video"));

        JSONArray jImages = json.optJSONArray("image");

        if (jImages != null && jImages.length() > 0) {
            images = new LinkedList<String>();
            for (int i = 0; i < jImages.length(); i++) {
                images.add(jImages.optString(i));
            }
        }

        // Caches the filled JSON text, so toJsonString returns it unchanged even if the lists are
        // edited afterwards.
        mJsonStr = json.toString();
    }

    /**
     * Builds text only when nothing is cached; kinds with null or empty lists are left out, so one
     * image and nothing else gives an object with only an "image" key.
     */
    public String toJsonString() {
        if (mJsonStr == null) {
            JSONObject joAttach = new JSONObject();

            if (images != null && images.size() > 0) {
                JSONArray jaImgs = new JSONArray();
                JSONObjectExtensions.putOpt(joAttach, "image", jaImgs);
                for (String img : images) {
                    jaImgs.put(img);
                }
            }

            if (files != null && files.size() > 0) {
                JSONArray jaFiles = new JSONArray();
                JSONObjectExtensions.putOpt(joAttach, "file", jaFiles);
                for (File file : files) {
                    // Each file becomes "url,fileName"; a null fileName is written as the text
                    // null.
                    jaFiles.put(file.toRawObject());
                }
            }

            if (audios != null && audios.size() > 0) {
                JSONArray jaAudio = new JSONArray();
                JSONObjectExtensions.putOpt(joAttach, "audio", jaAudio);
                for (Media m : audios) {
                    jaAudio.put(m.toRawObject());
                }
            }

            if (videos != null && videos.size() > 0) {
                JSONArray jaVideo = new JSONArray();
                JSONObjectExtensions.putOpt(joAttach, "video", jaVideo);
                for (Media m : videos) {
                    jaVideo.put(m.toRawObject());
                }
            }

            mJsonStr = joAttach.toString();
        }
        return mJsonStr;
    }

    /**指定一个jsonArray  解析多 json 的对象*/

    public static Attachment parseForJsonArray(JSONArray attachs) {
        // Entries are sorted by attachType: 0 audio, 1 file, 2 image, 3 video; other values are
        // dropped, and because optInt defaults to 0 an entry without attachType becomes audio.
        // mJsonStr is not set, so a later toJsonString builds fresh text.
        Attachment attachment = new Attachment();

        for (int i = 0; i < attachs.length(); i++) {
            JSONObject jAttach = attachs.optJSONObject(i);
            int aType = jAttach.optInt("attachType");
            if (aType == 0) {
                if (attachment.audios == null) {
                    attachment.audios = new LinkedList<>();
                }
                Media m = new Media();
                attachment.audios.add(m);
                m.url = jAttach.optString("url");
                m.duration = jAttach.optInt("duration");
            } else if (aType == 1) {
                if (attachment.files == null) {
                    attachment.files = new LinkedList<File>();
                }
                File f = new File();
                attachment.files.add(f);

                f.url = jAttach.optString("url");
                f.fileName = jAttach.optString("fileName");

            } else if (aType == 2) {
                if (attachment.images == null) {
                    attachment.images = new LinkedList<String>();
                }
                // Only the url of an image entry is kept.
                attachment.images.add(jAttach.optString("url"));
            } else if (aType == 3) {
                if (attachment.videos == null) {
                    attachment.videos = new LinkedList<Media>();
                }
                Media m = new Media();
                attachment.videos.add(m);
                m.url = jAttach.optString("url");
                m.duration = jAttach.optInt("duration");
            }
        }

        return attachment;
    }

    /**文件 */
    public static class File implements Serializable {
        public String url;
        public String fileName;

        public static File parse(String fileInfo) {
            // Splits on every comma and uses only the first two parts: "a.pdf,Report,v2" gives url
            // "a.pdf" and fileName "Report", and text with no comma leaves fileName null.
            String[] sar = fileInfo.split(",");
            File m = new File();
            m.url = sar[0];
            if (sar.length > 1) {
                m.fileName = sar[1];
            }
            return m;
        }

        /**指定一个jsonArray  解析多 json 的对象*/

        public static List<File> parse(JSONArray jaFile) {
            // Returns null, not an empty list, when the array is null or empty.
            List<File> lstFiles = null;

            if (jaFile != null && jaFile.length() > 0) {
                lstFiles = new LinkedList<>();
                for (int i = 0; i < jaFile.length(); i++) {
                    try {
                        // Each element is turned to text with toString and parsed as
                        // "url,fileName"; an element that get rejects is skipped after its trace
                        // is printed.
                        String joStr = jaFile.get(i).toString();
                        File m = parse(joStr);
                        lstFiles.add(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return lstFiles;
            }

            return lstFiles;
        }

        /**
         * Joins url and fileName with a comma, the form parse(String) reads back.
         */
        public String toRawObject() {
            return new StringBuilder().append(url).append(",")
                    .append(fileName).toString();
        }
    }

    /**音频或视频 */

    public static class Media implements Serializable {
        public String url;
        public int duration;

        public static Media parse(String mediaInfo) {
            // For "v.mp4,30" url is "v.mp4" and duration comes from Convert.toInt on "30"; with no
            // comma duration stays 0.
            String[] sar = mediaInfo.split(",");
            Media m = new Media();
            m.url = sar[0];
            if (sar.length > 1) {
                m.duration = Convert.toInt(sar[1]);
            }
            return m;
        }


        /**指定一个jsonArray  解析多 json 的对象*/

        public static List<Media> parse(JSONArray jaMedia) {
            // Same rules as File.parse(JSONArray): null for a null or empty array, elements parsed
            // as "url,duration" text.
            List<Media> lstRetn = null;

            if (jaMedia != null && jaMedia.length() > 0) {
                lstRetn = new LinkedList<>();
                for (int i = 0; i < jaMedia.length(); i++) {
                    try {
                        String joStr = jaMedia.get(i).toString();
                        Media m = parse(joStr);
                        lstRetn.add(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return lstRetn;
            }

            return lstRetn;
        }

        public String toRawObject() {
            // Writes "url,duration", e.g. "v.mp4,30", matching what parse(String) splits.
            return new StringBuilder().append(url).append(",")
                    .append(duration).toString();
        }
    }
}
