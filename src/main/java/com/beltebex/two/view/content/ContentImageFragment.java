/*
 * Shows one page image inside a WebView by building a small HTML document when the view is
 * created, and wires tap, scroll and button events back to the app through EventBus. newInstance
 * packs the image path and a page status into arguments, and onCreate unpacks them. onViewCreated
 * uses both values to decide whether a previous-chapter button goes above the image or a
 * next-chapter button below it. Script in the page calls into WebAppInterface, registered under
 * the name "Image", and each of its methods posts an event object through the view's message
 * queue.
 */
package com.beltebex.two.view.content;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.content.EventBusControlToolBar;
import com.beltebex.two.entity.content.EventBusNextChapter;
import com.beltebex.two.entity.content.EventBusPreChapter;
import com.beltebex.two.entity.content.EventBusScrollControlToolBar;

import org.greenrobot.eventbus.EventBus;

public class ContentImageFragment extends Fragment {

    /**
     * Argument keys; they only need to match between newInstance and onCreate.
     */
    private static final String KEY_IMAGE_PATH = "key_image_path";
    private static final String KEY_PAGE_STATUS = "key_page_status";

    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Set from arguments in onCreate; if there were no arguments it stays null and the img src is
     * left empty.
     */
    private String imagePath;
    private int status;

    private WebSettings settings;

    /**
     * Kept as a field and cleared before each build, so re-creating the view does not append a
     * second page after the first.
     */
    private StringBuilder stringBuilder = new StringBuilder();


    /**
     * Values go through arguments rather than a constructor so they survive the framework
     * re-creating the fragment.
     */
    public static ContentImageFragment newInstance(String imagePath, int status) {
        ContentImageFragment fragment = new ContentImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_PATH, imagePath);
        args.putInt(KEY_PAGE_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null path and a status of 0.
        if (getArguments() != null) {
            imagePath = getArguments().getString(KEY_IMAGE_PATH);
            status = getArguments().getInt(KEY_PAGE_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_image, container, false);
        // Binds webView, which must happen before onViewCreated uses it.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The name "Image" must match the object the inline script calls, as in Image.showMenu().
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Image");
        settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom is enabled, while the on-screen zoom buttons are hidden.
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);

        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append("<html>\n");
        stringBuilder.append("<body>\n");
        // The wrappers give inline onClick attributes plain function names, and window.onscroll
        // reports each scroll event to the host.
        stringBuilder.append("<script type=\"text/javascript\">\n" +
                "    function showMenu() {\n" +
                "        Image.showMenu();\n" +
                "    }\n" +
                "    function getPreChapter() {\n" +
                "        Image.getPreChapter();\n" +
                "    }\n" +
                "    function getNextChapter() {\n" +
                "        Image.getNextChapter();\n" +
                "    }\n" +
                "    window.onscroll = function(){ \n" +
                "        Image.hideMenu() \n" +
                "    }\n" +
                "</script>\n");
        // Each image is stretched to full width with a minimum height, and the background shows
        // until the image covers it.
        stringBuilder.append("<style>\n" +
                "    html{background-color: #000000;}\n" +
                "    img{width:100%;margin-bottom:5px;min-height: 300px;background: url(https://img.cdn.example/loading.gif) no-repeat center center transparent;}\n" +
                "    input{width:100%;min-height:100px;font-size:50px;color:#CCCCCC;background-color:#212121;border:none;}\n" +
                "    html,body{height: 100%;}\n" +
                "    body{margin: 0;}\n" +
                "</style>\n");

        // Only one button can appear per page because status holds a single value; the pager
        // adapters give IS_T_HAS_PRE to the first page and IS_B_HAS_NEXT to the last.
        if (status == Constants.IS_T_HAS_PRE) {
            stringBuilder.append("<input type=\"button\" value=\"|< " + getString(R.string.new_content_previous_chapter) + "\" onClick=\"getPreChapter()\" />\n");
        }
        // A full-height table with a vertically centred cell keeps a short image in the middle of
        // the screen.
        stringBuilder.append("<table width=\"100%\" height=\"100%\">\n <tbody valign=\"middle\">\n <tr>\n <td>\n");
        stringBuilder.append("<img ");
        stringBuilder.append("src=\"");
        if (imagePath != null) {
            if (imagePath.contains("http")) {
                // HTML-encoding stops quotes and ampersands from ending the double-quoted src
                // attribute early.
                stringBuilder.append(TextUtils.htmlEncode(imagePath));
            } else {
                stringBuilder.append(TextUtils.htmlEncode("file://" + imagePath));
            }
        }
        stringBuilder.append("\" ");
        // The value is JavaScript inside an HTML attribute, so it is escaped for JavaScript first
        // and HTML-encoded second. A path ab'c becomes 'ab\'c' and then &#39;ab\&#39;c&#39;, which
        // the browser decodes back before running the script.
        stringBuilder.append("onerror=\"this.src=");
        if (imagePath != null) {
            if (imagePath.contains("http")) {
                stringBuilder.append(TextUtils.htmlEncode("'" + escapeJs(imagePath) + "'"));
            } else {
                stringBuilder.append(TextUtils.htmlEncode("'file://" + escapeJs(imagePath) + "'"));
            }
        }
        stringBuilder.append("\" ");
        stringBuilder.append("onClick=\"showMenu()\" />\n");
        stringBuilder.append("</td>\n </tr>\n </tbody>\n </table>\n");

        if (status == Constants.IS_B_HAS_NEXT) {
            stringBuilder.append("<input type=\"button\" value=\"" + getString(R.string.new_content_next_chapter) + " >|\" onClick=\"getNextChapter()\" />\n");
        }
        stringBuilder.append("<body>\n");
        stringBuilder.append("<html>\n");

        // The whole page is an inline document with no base URL, loaded once per view creation.
        webView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "utf-8", null);
    }

    /**
     * Backslash-escapes the characters that would end or break a JavaScript string literal,
     * including U+2028 and U+2029, which JavaScript treats as line ends; all other characters pass
     * unchanged. For example, C:\a'b becomes C:\\a\'b. A null value throws, which is why both
     * callers check imagePath first.
     */
    private static String escapeJs(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public class WebAppInterface {
        public Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showMenu() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusControlToolBar());
                }
            });
        }

        @JavascriptInterface
        public void hideMenu() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Fires on every scroll event, so subscribers can receive many of these in
                    // quick succession.
                    EventBus.getDefault().post(new EventBusScrollControlToolBar());
                }
            });
        }

        @JavascriptInterface
        public void getPreChapter() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusPreChapter());
                }
            });
        }

        @JavascriptInterface
        public void getNextChapter() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusNextChapter());
                }
            });
        }
    }
}
