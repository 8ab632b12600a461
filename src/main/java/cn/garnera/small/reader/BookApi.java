/*
 * Builds request URLs for a novel API and runs a few requests itself. Each builder fills a HashMap
 * with a module m and an action a plus its own arguments, then passes it to buildApiUrl (http) or
 * buildSecureApiUrl (https). Both add device id, platform and agent before buildUrl form-encodes
 * the map into a query string. getCatalogs is the one method that fetches and parses a response:
 * it keys a disk cache by a URL without device fields and revalidates that entry against the
 * server. The send methods fire stat events and do not read the result.
 */
package cn.garnera.small.reader;

import android.os.Build;
import android.text.TextUtils;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.net.StringRequest;
import cn.garnera.lib.util.JsonUtil;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.small.reader.entity.CacheBookCatalogEntity;
import cn.garnera.small.reader.entity.UserInfo;
import cn.garnera.small.reader.manager.UpdateManager;
import cn.garnera.small.reader.util.UserSession;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class BookApi
{
  public static String getTopIndexUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book3");
    params.put("a", "get_top_index");
    return buildApiUrl(params);
  }

  /**
   * The tag is first set to the seven-day list; types 1, 2 and 3 then choose the tag, and any
   * other type keeps that default. Example: type 2 and page 3 put tag=zhuti_zuixinfabu, page=3 and
   * limit=20 in the query.
   */
  public static String getZhutiUrl(int type, int page)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_zhuti");
    params.put("tag", "zhuti_last_seven_days");
    params.put("page", String.valueOf(page));
    params.put("limit", "20");
    if (type == 1)
      params.put("tag", "zhuti_last_seven_days");
    else if (type == 2)
      params.put("tag", "zhuti_zuixinfabu");
    else if (type == 3)
      params.put("tag", "zhuti_zuiduoshoucang");
    return buildApiUrl(params);
  }

  public static String getZhutiBookUrl(String topicId)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_zhutibook");
    params.put("zid", topicId);
    return buildApiUrl(params);
  }

  public static String getSearchUrl(String query, int page)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "search");
    params.put("q", query);
    params.put("page", String.valueOf(page));
    params.put("limit", "20");
    return buildApiUrl(params);
  }

  /**
   * action and tag go straight into the query; the page size is fixed at 20, as in search and
   * topic lists.
   */
  public static String getBookListUrl(String action, String tag, int page)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", action);
    params.put("tag", tag);
    params.put("page", String.valueOf(page));
    params.put("limit", "20");
    return buildApiUrl(params);
  }

  /**
   * Each entry becomes a name/value pair, and UrlEncodedFormEntity joins them as a UTF-8
   * form-encoded query, with pairs separated by & and a space turned into +. Pair order follows
   * HashMap iteration, not insertion order. Example: {a=search, q=a b} on base B can give
   * B?a=search&q=a+b.
   */
  public static String buildUrl(String baseUrl, Map<String, String> params)
  {
    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    List pairs = new ArrayList();
    while (iterator.hasNext())
    {
      Map.Entry<String, String> entry = iterator.next();
      pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    }
    String url;
    try
    {
      String query = EntityUtils.toString(new UrlEncodedFormEntity(pairs, "UTF-8"));
      baseUrl = baseUrl + "?";
      url = baseUrl + query;
    }
    catch (Exception e)
    {
      // If encoding fails, the bare base URL is returned, with no ? and no query.
      url = baseUrl;
      e.printStackTrace();
    }
    return url;
  }

  private static String buildApiUrl(HashMap<String, String> params)
  {
    // Writes into the caller's map, so these keys replace any devid, devt or agent the caller set.
    // agent joins version name, brand, product and OS release with |, such as
    // 1.2|brand|product|4.4.
    params.put("devid", AppContext.deviceId);
    params.put("devt", "android");
    params.put("agent", AppInfo.getVersionName() + "|" + Build.BRAND + "|" + Build.PRODUCT + "|" + Build.VERSION.RELEASE);
    return buildUrl("http://api.novel.example/index.php", params);
  }

  public static String getTraceUrl(List<String> bookIds)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "trace");
    // appv carries the numeric version code from UpdateManager, while agent carries the version
    // name.
    params.put("appv", "" + UpdateManager.getInstance().getVersionCode());
    StringBuilder builder = new StringBuilder();
    for (String bookId : bookIds)
      builder.append(bookId).append(",");
    // Removes the trailing comma, so a, b becomes "a,b"; an empty list gives an empty bookid.
    if (builder.length() > 0)
      builder.deleteCharAt(builder.length() - 1);
    params.put("bookid", builder.toString());
    return buildApiUrl(params);
  }

  // Returns the cached catalog, refreshed from the server unless cacheOnly is set and a cache exists
  public static ArrayList<BookCatalogEntity> getCatalogs(String bookId, String source, boolean cacheOnly)
  {
    HashMap<String, String> cacheParams = new HashMap<String, String>();
    cacheParams.put("m", "book2");
    cacheParams.put("a", "content_list");
    cacheParams.put("bookid", bookId);
    if (!TextUtils.isEmpty(source))
      cacheParams.put("source", source);
    // The cache key is a URL over m, a, bookid and source only, leaving out device fields and
    // last, so it stays the same across refreshes of one book and source.
    String cacheKey = buildUrl("http://api.novel.example/index.php", cacheParams);
    CacheBookCatalogEntity cached = CacheManager.getCache().get(cacheKey, CacheBookCatalogEntity.class);
    boolean hasCache;
    String lastTitle;
    if ((cached != null) && (cached.data != null) && (cached.data.size() > 0))
    {
      hasCache = true;
      // The title of the last cached chapter becomes the last parameter; for example, a cache of
      // three chapters ending in Ch 3 sends last=Ch 3.
      lastTitle = cached.data.get(cached.data.size() - 1).title;
      if (cacheOnly)
        return cached.data;
    }
    else
    {
      hasCache = false;
      lastTitle = null;
    }
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "content_list");
    params.put("bookid", bookId);
    if (!TextUtils.isEmpty(lastTitle))
      params.put("last", lastTitle);
    if (!TextUtils.isEmpty(source))
      params.put("source", source);
    String url = buildApiUrl(params);
    Type type = new CatalogListType().getType();
    StringRequest request = new StringRequest();
    // The stored Last-Modified value is sent back, so the server can answer 304 when the catalog
    // has not changed.
    if (hasCache)
      request.addHeader("If-Modified-Since", cached.last_modified);
    request.setLongTimeout();
    request.setUrl(url);
    // addBlocking hands back the Response directly, so the calling thread waits for the request to
    // finish.
    Response response = RequestQueue.getInstance().addBlocking(request);
    if (response.isSuccess())
    {
      // A body is parsed unless the server answered 304 while a cache exists; with no cache, any
      // successful response is parsed.
      if ((!hasCache) || (response.code != 304))
      {
        ArrayList list = JsonUtil.fromJson((String)response.value, type);
        if (list != null)
        {
          CacheBookCatalogEntity fresh = new CacheBookCatalogEntity();
          fresh.last_modified = ((String)response.headers.get("Last-Modified"));
          fresh.data = list;
          // The parsed list replaces the whole cache entry, together with the new Last-Modified
          // header used by the next revalidation.
          CacheManager.getCache().put(cacheKey, fresh);
          return list;
        }
      }
      else
      {
        // A 304 with a cache returns the cached list unchanged.
        return cached.data;
      }
    }
    // Failure, or a body that parses to null, falls back to the cache; this test only checks that
    // an entry exists, so cached.data may be null or empty here. null comes back when there is no
    // entry at all.
    if (cached != null)
      return cached.data;
    return null;
  }

  /**
   * Gives the same result as getCatalogs with the same arguments.
   */
  public static ArrayList<BookCatalogEntity> getCatalog(String bookId, String source, boolean cacheOnly)
  {
    return getCatalogs(bookId, source, cacheOnly);
  }

  /**
   * A chapter URL is the same get_body request that getBodyUrl builds.
   */
  public static String getChapterUrl(String link)
  {
    return getBodyUrl(link);
  }

  public static String getIndexUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book3");
    params.put("a", "index");
    return buildApiUrl(params);
  }

  public static String getDetailUrl(String bookId)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "detail");
    params.put("bookid", bookId);
    // itools_user_id is added only when UserSession has a current user; otherwise the detail
    // request carries no user.
    UserInfo userInfo = UserSession.getCurrentUser();
    if (userInfo != null)
      params.put("itools_user_id", userInfo.itools_id);
    return buildApiUrl(params);
  }

  /**
   * Adds the same three device fields as buildApiUrl but targets the https endpoint; the check_id
   * and add_user URLs use it.
   */
  private static String buildSecureApiUrl(HashMap<String, String> params)
  {
    params.put("devid", AppContext.deviceId);
    params.put("devt", "android");
    params.put("agent", AppInfo.getVersionName() + "|" + Build.BRAND + "|" + Build.PRODUCT + "|" + Build.VERSION.RELEASE);
    return buildUrl("https://api.novel.example/index.php", params);
  }

  public static String getTagUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_tag");
    return buildApiUrl(params);
  }

  public static String getBodyUrl(String link)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_body");
    params.put("link", link);
    return buildApiUrl(params);
  }

  public static String getRandUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_rand");
    return buildApiUrl(params);
  }

  /**
   * Builds a stat request with event pv and sends it without reading the response. sendTrace and
   * sendNoTrace differ only in the event value.
   */
  public static void sendPageView(String bookId)
  {
    StringRequest request = new StringRequest();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "stat");
    params.put("bookid", bookId);
    params.put("event", "pv");
    request.setUrl(buildApiUrl(params));
    request.send();
  }

  public static String getHotWordsUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "search_rand");
    params.put("devid", AppContext.deviceId);
    params.put("devt", "android");
    return buildApiUrl(params);
  }

  public static void sendTrace(String bookId)
  {
    StringRequest request = new StringRequest();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "stat");
    params.put("bookid", bookId);
    params.put("event", "trace");
    request.setUrl(buildApiUrl(params));
    request.send();
  }

  public static String getKillAndroidUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "kill_android");
    return buildApiUrl(params);
  }

  public static void sendNoTrace(String bookId)
  {
    StringRequest request = new StringRequest();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "stat");
    params.put("bookid", bookId);
    params.put("event", "notrace");
    request.setUrl(buildApiUrl(params));
    request.send();
  }

  public static String getRecommendUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_tuijian");
    // cid carries a channel value read from app metadata by AppInfo.getMetaData.
    params.put("cid", AppInfo.getMetaData("UMENG_CHANNEL"));
    return buildApiUrl(params);
  }

  public static String getSummaryUrl(String bookId)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "view_summary");
    params.put("bookid", bookId);
    return buildApiUrl(params);
  }

  public static String getCheckIdUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "user");
    params.put("a", "check_id");
    return buildSecureApiUrl(params);
  }

  /**
   * Takes the user id as an argument, where getDetailUrl reads it from UserSession.
   */
  public static String getFootplaceUrl(String userId)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "book2");
    params.put("a", "get_footplace");
    params.put("itools_user_id", userId);
    return buildApiUrl(params);
  }

  public static String getAddUserUrl()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("m", "user");
    params.put("a", "add_user");
    return buildSecureApiUrl(params);
  }
}
