/*
 * Shows the help page in a web view inside the main activity, with a loading overlay driven by the
 * web view's page callbacks. Views are bound in onCreateView, then onViewCreated wires the header,
 * registers this fragment as the web view's listener and starts the load. The fragment's resume,
 * pause and destroy events are passed on to the web view, and links leaving the page are opened in
 * another app.
 */
package app.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;

import app.base.BaseFragment;
import app.config.ApiPaths;

import im.delight.android.webview.AdvancedWebView;

public class HelpFragment extends BaseFragment implements AdvancedWebView.Listener {

    private View loadingLayout;
    private TextView loadingText;
    private ImageView backButton;
    private ImageView optionButton;
    private TextView titleView;

    private MainActivity mainActivity;
    private AdvancedWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);
        webView = rootView.findViewById(R.id.webview);
        loadingLayout = rootView.findViewById(R.id.ll_load_info);
        loadingText = rootView.findViewById(R.id.tv_info);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();

        titleView.setText(R.string.menu_help);
        // The left header button shows a menu icon and opens the drawer instead of going back.
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.toggleDrawer();
            }
        });

        // Must run before loadUrl so the page callbacks below receive the first page's start,
        // finish or error.
        webView.setListener(getActivity(), this);

        webView.loadUrl(ApiPaths.getInstance().getHelpUrl());
        // Added after loading has started; this fragment's onExternalPageRequest opens external
        // page requests in another app.
        webView.addPermittedHostname("baidu.com");
    }

    @Override
    public void onDestroy() {
        // Forwarded before super.onDestroy so the web view is torn down while the fragment is
        // still attached.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // The error reuses the loading overlay with a network message, and it stays visible until
        // a later page finishes.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.see_network_text);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.is_loading);
    }

    @Override
    public void onPageFinished(String url) {
        // Hides the overlay after both a normal load and an earlier error, once a page completes.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onExternalPageRequest(String url) {
        try {
            // Hands the URL to any app that can view it; if none exists, the
            // ActivityNotFoundException is caught and nothing is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can handle the link
        }
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }
}
