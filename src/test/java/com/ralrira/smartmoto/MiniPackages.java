package com.ralrira.smartmoto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The developer's part, for the start command (-Dpublish, -Dfiles) and the tests: publishes
 * mini-program packages to the gateway (stubs/gateway/MiniPrograms) as the mPaaS console would.
 * A package is a zip holding <appId>.tar, a tar of the given files ({"path":"content"}; content
 * "data:<type>;base64,<data>" is those bytes); the gateway tells its main page (default index.html)
 * and the plugins that it names (each at its newest version) with the app's info.
 */
public final class MiniPackages {
  private MiniPackages() {
  }

  /** Publishes the files as version of appId; answers the package's URL. */
  public static String publish(String appId, String version, JSONObject files, String main, JSONArray plugins) throws Exception {
    gateway.MiniPrograms gateway = LocalGateway.start().miniPrograms();
    String url = gateway.publish(appId, version, "main", zip(appId + ".tar", files));
    gateway.describe(appId, version, "mainurl", "/" + (main == null ? "index.html" : main));
    if (plugins != null && !plugins.isEmpty()) {
      JSONArray named = new JSONArray();
      for (Object plugin : plugins) {
        named.add(new JSONObject().fluentPut("appId", plugin).fluentPut("version", "*"));
      }
      gateway.describe(appId, version, "plugins", named.toJSONString());
    }
    return url;
  }

  /** -Dpublish: a JSON array of {appId, version, files, main, plugins}; answers how many it published. */
  static int publishAll(String json) throws Exception {
    JSONArray packages = json == null ? new JSONArray() : (JSONArray) JSON.parse(json, com.alibaba.fastjson.parser.Feature.OrderedField);
    for (int i = 0; i < packages.size(); i++) {
      JSONObject p = packages.getJSONObject(i);
      String url = publish(p.getString("appId"), p.getString("version"), p.getJSONObject("files"), p.getString("main"),
          p.getJSONArray("plugins"));
      System.out.println("published " + p.getString("appId") + " " + p.getString("version") + " "
          + (p.getJSONObject("files") == null ? "[]" : p.getJSONObject("files").keySet()) + " at " + url);
    }
    return packages.size();
  }

  /** A zip holding tarName, a ustar archive of the files. */
  static byte[] zip(String tarName, JSONObject files) throws Exception {
    ByteArrayOutputStream tar = new ByteArrayOutputStream();
    for (Map.Entry<String, Object> file : (files == null ? new JSONObject() : files).entrySet()) {
      String text = String.valueOf(file.getValue());
      byte[] data = text.startsWith("data:") && text.contains(";base64,")
          ? Base64.getDecoder().decode(text.substring(text.indexOf(";base64,") + 8))
          : text.getBytes(StandardCharsets.UTF_8);
      byte[] header = new byte[512];
      byte[] name = file.getKey().getBytes(StandardCharsets.UTF_8);
      System.arraycopy(name, 0, header, 0, Math.min(name.length, 100));
      System.arraycopy("0000644\0".getBytes(StandardCharsets.US_ASCII), 0, header, 100, 8);
      System.arraycopy(String.format("%011o\0", data.length).getBytes(StandardCharsets.US_ASCII), 0, header, 124, 12);
      header[156] = '0';
      System.arraycopy("ustar\0".getBytes(StandardCharsets.US_ASCII), 0, header, 257, 6);
      java.util.Arrays.fill(header, 148, 156, (byte) ' ');
      int sum = 0;
      for (byte b : header) {
        sum += b & 0xff;
      }
      System.arraycopy(String.format("%06o\0", sum).getBytes(StandardCharsets.US_ASCII), 0, header, 148, 7);
      tar.write(header);
      tar.write(data);
      tar.write(new byte[(512 - data.length % 512) % 512]);
    }
    tar.write(new byte[1024]);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(tarName));
      zip.write(tar.toByteArray());
    }
    return bytes.toByteArray();
  }
}
