/* Stand-in for the UC kernel's core library libwebviewuc.so, which the app ships among its native
 * libraries (and, 7z'd, as libWebViewCore_<version>_7z_uc.so for the UC3 setup to extract). The
 * UC core is a renderer and is not rebuilt: this library only marks where a core lies; the web
 * views that it runs are the system web view (the UC WebView stand-in). */
