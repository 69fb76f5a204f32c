/*
 * Builds multipart form bodies off the calling thread and posts them through BaseRequest.send.
 * Results therefore arrive as a String data value under the same status and message rules as form
 * posts. Text fields with null values are dropped, and image paths that are not existing files are
 * skipped without error. Every image goes out as image/jpeg under its own file name.
 */
package com.caltevan.gz.ticket.service;

import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 图片上传：意见反馈 upload/feedback，头像 upload/head。
 * Each call posts a multipart form on a thread of its own and calls back once, like BaseRequest.
 */
public class UploadThread {

    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    // 意见反馈：文字和最多5张图片
    public void upload(final List<String> imagePaths, final Map<String, String> params, final RequestCallBack back) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getValue() != null) {
                            builder.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (imagePaths != null) {
                    for (String path : imagePaths) {
                        // All images share the part name images, so the server receives them as a
                        // repeated field in list order.
                        addFile(builder, "images", path);
                    }
                }
                BaseRequest.send("upload/feedback", builder.build(), String.class, back);
            }
        }).start();
    }

    // 上传头像，结果为新的头像地址
    public void uploadHead(final String path, final String openId, final RequestCallBack back) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // openId is always sent, as an empty string when null.
                builder.addFormDataPart("openId", openId == null ? "" : openId);
                addFile(builder, "head", path);
                BaseRequest.send("upload/head", builder.build(), String.class, back);
            }
        }).start();
    }

    private static void addFile(MultipartBody.Builder builder, String name, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A missing file or a directory is skipped, so a head upload with a bad path posts only
        // openId.
        if (file.isFile()) {
            builder.addFormDataPart(name, file.getName(), RequestBody.create(IMAGE, file));
        }
    }
}
