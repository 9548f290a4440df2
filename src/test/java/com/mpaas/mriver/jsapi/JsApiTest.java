/*
 * Calls mini-program JSAPIs the way a page does, through MiniApp.call, and checks the JSON each
 * one answers. Before each test, a MainActivity hosts a freshly opened app. The call helper parses
 * the params and puts its extra arguments in miniApp.choose, which answers the dialogs an API
 * opens in order; in the pickers, "-1" acts as cancel. Messages the APIs send to the page are read
 * from miniApp.renderMessages, and the screens they open from miniApp.screens. Native graphics
 * mode gives rendered PDF pages and bitmaps real pixels.
 */
package com.mpaas.mriver.jsapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.mpaas.mriver.jsapi.city.util.CityFilter;
import com.mpaas.mriver.jsapi.city.util.CityMultiPinyinStore;
import com.mpaas.mriver.jsapi.city.view.City;
import com.mpaas.mriver.jsapi.city.view.CityDataAdapter;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.MiniApp;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini-program APIs, called as a page's JavaScript calls them, through the registered extensions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsApiTest {
  /**
   * A new instance for every test, opened by openPage.
   */
  private MiniApp miniApp;

  @Before
  public void openPage() {
    MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    miniApp = new MiniApp();
    miniApp.open(host, "2021000000000042");
  }

  /**
   * choose is null when no choices are passed; otherwise it holds the choices in the order the
   * dialogs will ask for them.
   */
  private JSONObject call(String action, String params, String... choose) {
    miniApp.choose = choose.length == 0 ? null : choose;
    return miniApp.call(action, JSON.parseObject(params));
  }

  @Test
  public void pickersAnswerTheChosenOptionsOrNoneOnCancel() {
    // Options are picked by index, so "2" picks L from S, M, L; sorted fixes the key order for the
    // string comparison.
    assertEquals("{\"selectedOneIndex\":2,\"selectedOneOption\":\"L\"}", sorted(call("beehiveOptionsPicker",
        "{\"optionsOne\":[\"S\",\"M\",\"L\"]}", "2")));
    // Two columns take two choices, one per column: index 1 of the first column and index 0 of the
    // second.
    JSONObject two = call("beehiveOptionsPicker", "{\"optionsOne\":[\"Mon\",\"Tue\"],\"optionsTwo\":[\"AM\",\"PM\"]}", "1", "0");
    assertEquals("Tue", two.getString("selectedOneOption"));
    assertEquals("AM", two.getString("selectedTwoOption"));
    // A cancelled picker still answers the key, with an empty string as its value.
    assertEquals("", call("beehiveOptionsPicker", "{\"optionsOne\":[\"S\"]}", "-1").getString("selectedOneOption"));
    // The list goes in as a JSON string inside the params, so it is escaped twice; choosing 0 and
    // then 0 walks from the province into its sub-list, and result holds one name for each level.
    JSONObject levels = call("beehiveMultilevelSelect",
        "{\"list\":\"[{\\\"name\\\":\\\"Zhejiang\\\",\\\"subList\\\":[{\\\"name\\\":\\\"Hangzhou\\\"}]}]\"}", "0", "0");
    assertEquals("[{\"name\":\"Zhejiang\"},{\"name\":\"Hangzhou\"}]", levels.getJSONArray("result").toJSONString());
    // A cancelled multilevel select answers success false.
    assertEquals(false, call("beehiveMultilevelSelect", "{\"list\":\"[{\\\"name\\\":\\\"A\\\"}]\"}", "-1").get("success"));
  }

  @Test
  public void saveImageWritesTheDecodedImage() {
    // src carries base64 image data; the choice "0" is queued for any dialog the call opens.
    JSONObject saved = call("saveImage", "{\"src\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==\"}", "0");
    assertEquals("true", saved.getString("success"));
    // An empty src gives error 2, and no choice is queued for this call.
    assertEquals(2, call("saveImage", "{\"src\":\"\"}").getIntValue("error"));
  }

  @Test
  public void openDocumentChecksThePathAndType() throws Exception {
    assertEquals(4011, call("openDocument", "{\"filePath\":\"https://resource/none.pdf\"}").getIntValue("error"));
    java.io.File doc = new java.io.File(com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils.getRootDir(), "a.txt");
    doc.getParentFile().mkdirs();
    java.nio.file.Files.write(doc.toPath(), new byte[]{1});
    assertEquals(4013, call("openDocument", "{\"filePath\":\"https://resource/a.txt\"}").getIntValue("error"));
  }

  @Test
  public void openDocumentShowsEachRenderedPage() throws Exception {
    java.io.File doc = new java.io.File(com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils.getRootDir(), "two.pdf");
    doc.getParentFile().mkdirs();
    // Both 200x100 pages get a filled 100x100 square from the origin, which covers their left
    // half, so rendered pixels at x=50 are black and pixels at x=150 are transparent.
    try (PDDocument pdf = new PDDocument()) {
      for (int i = 0; i < 2; i++) {
        PDPage page = new PDPage(new PDRectangle(200, 100));
        pdf.addPage(page);
        try (PDPageContentStream ink = new PDPageContentStream(pdf, page)) {
          ink.addRect(0, 0, 100, 100);
          ink.fill();
        }
      }
      pdf.save(doc);
    }
    assertEquals(true, call("openDocument", "{\"filePath\":\"https://resource/two.pdf\"}").get("success"));
    // The document screen is the first in miniApp.screens; its list adapter holds one Bitmap per
    // page.
    ListView pages = (ListView) miniApp.screens.get(0).findViewById(com.mpaas.mriver.jsapi.R.id.list);
    assertEquals(2, pages.getAdapter().getCount());
    for (int i = 0; i < 2; i++) {
      Bitmap page = (Bitmap) pages.getAdapter().getItem(i);
      // Width 200 for a 200-point page means one pixel per point here.
      assertEquals(200, page.getWidth());
      assertEquals(Color.BLACK, page.getPixel(50, 50));
      assertEquals(Color.TRANSPARENT, page.getPixel(150, 50));
    }
  }

  @Test
  public void openDocumentShowsThePagesBeforeOneThatCannotBeRendered() throws Exception {
    java.io.File doc = new java.io.File(com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils.getRootDir(), "blank.pdf");
    doc.getParentFile().mkdirs();
    try (PDDocument pdf = new PDDocument()) {
      pdf.addPage(new PDPage(new PDRectangle(200, 100)));
      // A page of no size: no bitmap can be made for it.
      pdf.addPage(new PDPage(new PDRectangle(0, 0)));
      pdf.save(doc);
    }
    assertEquals(true, call("openDocument", "{\"filePath\":\"https://resource/blank.pdf\"}").get("success"));
    ListView pages = (ListView) miniApp.screens.get(0).findViewById(com.mpaas.mriver.jsapi.R.id.list);
    // Only the first page is listed: the page that cannot be rendered, and anything after it, is
    // left out, and the call still succeeds.
    assertEquals(1, pages.getAdapter().getCount());
    assertEquals(200, ((Bitmap) pages.getAdapter().getItem(0)).getWidth());
  }

  @Test
  public void screenshotReachesThePage() {
    assertEquals(true, call("addScreenshotListener", "{}").get("success"));
    // A change notice for an image named like a screenshot must reach the page as a
    // userCaptureScreen message once the main looper has run.
    miniApp.pageActivity.getApplication().getContentResolver().notifyChange(
        Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Screenshot_1.png"), null);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(miniApp.renderMessages.stream().anyMatch(m -> "userCaptureScreen".equals(m.getString("action"))));
  }

  @Test
  public void storageKeepsItemsWithinItsLimits() {
    // Data is stored as a JSON string that wraps the value under APDataStorage; plain data without
    // the wrapper, as for key b below, is rejected with error 2.
    String one = "{\"APDataStorage\":\"one\"}";
    assertEquals(0, call("setTinyLocalStorage", "{\"key\":\"a\",\"data\":" + JSON.toJSONString(one) + "}").getIntValue("error"));
    assertEquals(one, call("getTinyLocalStorage", "{\"key\":\"a\"}").getString("data"));
    assertEquals(2, call("setTinyLocalStorage", "{\"key\":\"b\",\"data\":\"one\"}").getIntValue("error"));
    assertEquals("[\"a\"]", call("getTinyLocalStorageInfo", "{}").getJSONArray("keys").toJSONString());
    // 204801 x characters inside the wrapper go beyond what the API accepts and give error 14; the
    // object is built directly rather than through call, so the long string is not pasted into
    // JSON text.
    char[] big = new char[200 * 1024 + 1];
    Arrays.fill(big, 'x');
    JSONObject tooLong = new JSONObject();
    tooLong.put("key", "b");
    tooLong.put("data", "{\"APDataStorage\":\"" + new String(big) + "\"}");
    assertEquals(14, miniApp.call("setTinyLocalStorage", tooLong).getIntValue("error"));
    // An empty key is rejected with error 2 as well, which leaves a as the only stored key.
    assertEquals(2, call("setTinyLocalStorage", "{\"key\":\"\",\"data\":\"x\"}").getIntValue("error"));
    assertEquals(0, call("removeTinyLocalStorage", "{\"key\":\"a\"}").getIntValue("error"));
    // After removal, reading a gives error 11; clearing afterwards removes c too, which leaves no
    // keys.
    assertEquals(11, call("getTinyLocalStorage", "{\"key\":\"a\"}").getIntValue("error"));
    call("setTinyLocalStorage", "{\"key\":\"c\",\"data\":" + JSON.toJSONString(one) + "}");
    assertEquals(0, call("clearTinyLocalStorage", "{}").getIntValue("error"));
    assertEquals(0, call("getTinyLocalStorageInfo", "{}").getJSONArray("keys").size());
  }

  @Test
  public void uploadPostsTheFileToTheServerWithProgress() throws Exception {
    // A local server records the files, form fields and cookies it receives; stop in finally shuts
    // it down even when an assertion fails.
    upload.UploadServer server = upload.UploadServer.start();
    try {
      java.io.File file = new java.io.File(com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils.getRootDir(), "n.txt");
      file.getParentFile().mkdirs();
      java.nio.file.Files.write(file.toPath(), "hello".getBytes());
      // n.txt is sent as part f with the form field k=v; the server must get its content "hello"
      // and the field.
      JSONObject sent = call("uploadFile", "{\"url\":\"" + server.url() + "\",\"filePath\":\"https://resource/n.txt\","
          + "\"name\":\"f\",\"uploadTaskId\":7,\"formData\":{\"k\":\"v\"}}");
      assertEquals(200, sent.getIntValue("statusCode"));
      assertEquals("hello", new String(server.files.get(0).content));
      assertEquals("v", server.fields.get("k"));
      // reduce keeps the last uploadTaskStateChange message, and its progress must have reached
      // 100.
      JSONObject last = miniApp.renderMessages.stream().filter(m -> "uploadTaskStateChange".equals(m.getString("action")))
          .reduce((a, b) -> b).get().getJSONObject("param").getJSONObject("data");
      assertEquals(100, last.getIntValue("progress"));
      // The server's session cookie, kept for its URL, goes with the next upload there.
      call("uploadFile", "{\"url\":\"" + server.url() + "\",\"filePath\":\"https://resource/n.txt\",\"name\":\"f\",\"uploadTaskId\":10}");
      assertEquals("upload_session=1", server.files.get(1).cookie);
      assertEquals(11, call("uploadFile", "{\"url\":\"" + server.url() + "\",\"filePath\":\"https://resource/no.txt\","
          + "\"name\":\"f\",\"uploadTaskId\":8}").getIntValue("error"));
      assertEquals(2, call("uploadFile", "{\"url\":\"" + server.url() + "\",\"filePath\":\"/etc/hosts\","
          + "\"name\":\"f\",\"uploadTaskId\":9}").getIntValue("error"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void cityPickerAnswersTheChosenCity() {
    // The device location is set to Hangzhou with adCode 330100, so after choice "1" the located
    // city comes back with that code.
    AMapLocationClient.setDeviceLocation(new AMapLocation("杭州", "330100", 30.27, 120.15));
    JSONObject located = call("getCities", "{\"currentCity\":\"\",\"setLocatedCity\":true}", "1");
    assertEquals("330100", located.getString("adCode"));
    // The located city id reaches the page only in the locatedComplete message; setLocatedCity
    // renames the city when given that id, another id gives 13, and empty params give 12.
    String id = miniApp.renderMessages.stream().filter(m -> "locatedComplete".equals(m.getString("action")))
        .findFirst().get().getJSONObject("param").getString("locatedCityId");
    assertEquals("滨江", call("setLocatedCity", "{\"locatedCityId\":\"" + id + "\",\"locatedCityName\":\"滨江\"}").getString("locatedCityName"));
    assertEquals(13, call("setLocatedCity", "{\"locatedCityId\":\"other\",\"locatedCityName\":\"x\"}").getIntValue("error"));
    assertEquals(12, call("setLocatedCity", "{}").getIntValue("error"));
    // Choices are used in order, "hang" and then "1", and the answer is 长沙; a cancel with "-1"
    // gives error 11.
    assertEquals("长沙", call("getCities", "{}", "hang", "1").getString("city"));
    assertEquals(11, call("getCities", "{}", "-1").getIntValue("error"));
  }

  @Test
  public void cityListShowsTheHotCitiesInTheirRowWhenTheListReusesTheLocatedRow() {
    // An adapter with one located city, two hot cities and the sections current and popular;
    // position 1 is the located row and position 3 is the hot row.
    CityDataAdapter adapter = new CityDataAdapter(miniApp.pageActivity, city("杭州", "HangZhou"),
        Arrays.asList(city("北京", "BeiJing"), city("上海", "ShangHai")), Arrays.asList("current", "popular"), new HashMap<>());
    List<City> chosen = new ArrayList<>();
    adapter.setOnCitySelectedListener(chosen::add);
    ListView list = new ListView(miniApp.pageActivity);
    // Both grids have the same view type, so a scrolled list hands the located row's view to the hot row.
    View hot = adapter.getView(3, adapter.getView(1, null, list), list);
    GridLayout grid = (GridLayout) hot.findViewById(R.id.gridLayout);
    // The reused grid must hold exactly the two hot cities, with nothing left over from the
    // located row, and a click on the second one must report 上海.
    assertEquals(2, grid.getChildCount());
    grid.getChildAt(1).performClick();
    assertEquals("上海", ((TextView) grid.getChildAt(1).findViewById(R.id.text)).getText().toString());
    assertEquals("上海", chosen.get(0).name);
  }

  @Test
  public void citySearchMatchesPinyinInitialsOtherReadingsAndHanzi() {
    Map<String, List<City>> data = new HashMap<>();
    data.put("C", Arrays.asList(city("重庆", "ChongQing"), city("成都", "ChengDu")));
    data.put("H", Collections.singletonList(city("杭州", "HangZhou")));
    List<String> index = Arrays.asList("C", "H");
    CityMultiPinyinStore store = new CityMultiPinyinStore();
    // hz matches the initials of HangZhou, zhongq matches 重庆 through a reading other than
    // ChongQing, characters match directly, and h1 matches nothing.
    assertEquals("[杭州]", names(CityFilter.getMatchedCityList(store, "hz", new ArrayList<>(), index, data)));
    assertEquals("[重庆]", names(CityFilter.getMatchedCityList(store, "zhongq", new ArrayList<>(), index, data)));
    assertEquals("[成都]", names(CityFilter.getMatchedCityList(store, "成都", new ArrayList<>(), index, data)));
    assertEquals("[]", names(CityFilter.getMatchedCityList(store, "h1", new ArrayList<>(), index, data)));
  }

  /**
   * A City with only its name and pinyin set.
   */
  private static City city(String name, String pinyin) {
    City city = new City();
    city.name = name;
    city.pinyin = pinyin;
    return city;
  }

  /**
   * Flattens the matched groups in the map's order; each query here matches at most one city, so
   * the order cannot change the result.
   */
  private static String names(Map<String, List<City>> matched) {
    List<String> names = new ArrayList<>();
    matched.values().forEach(cities -> cities.forEach(c -> names.add(c.name)));
    return names.toString();
  }

  /**
   * Copying into a TreeMap makes the keys serialize in alphabetical order, so the string
   * comparison does not depend on JSONObject's key order.
   */
  private static String sorted(JSONObject json) {
    return JSON.toJSONString(new java.util.TreeMap<>(json));
  }
}
