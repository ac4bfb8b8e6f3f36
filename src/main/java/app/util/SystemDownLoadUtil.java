/*
 * Downloads an APK through the system DownloadManager and passes the finished file's Uri to a
 * callback. Callers chain newInstance and the setters, and must set the context and URL before
 * enqueueDownload, which reads them directly. enqueueDownload registers a completion receiver,
 * then enqueues the request and stores the returned id in downloadId. On a matching broadcast the
 * receiver calls checkStatus, which queries the download and calls the callback on success. With a
 * context that is not an Activity the receiver is never registered, so no callback is made.
 */
package app.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import app.callback.UriCallback;
import receiver.ReceiverRegistrar;

public class SystemDownLoadUtil {

  /**
   * The receiver reads this field rather than a copy, so it compares against the id assigned by
   * enqueue after registration.
   */
  private long                    downloadId;
  private Context                 context;
  private String                  title, description;
  private String                  downloadUrl;
  private UriCallback             callback;

  public static SystemDownLoadUtil newInstance()
  {
    return new SystemDownLoadUtil();
  }

  public void enqueueDownload()
  {
    final DownloadManager downloadManager = (DownloadManager) context.getSystemService( Context.DOWNLOAD_SERVICE );
    DownloadManager.Request request = new DownloadManager.Request( Uri.parse( downloadUrl ) );
    request.setTitle( title );

    if ( !StringUtil.isBlank( description ) )
      request.setDescription( description );

    // Wi-Fi or mobile data but never while roaming; the notification stays visible during and
    // after the download.
    request.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE );
    request.setAllowedOverRoaming( false );
    request.setMimeType( "application/vnd.android.package-archive" );
    request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );

    // Every download is written to the same fixed file name in the public Downloads directory.
    request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS, "Fernway.apk" );

    BroadcastReceiver onComplete = new BroadcastReceiver() {

      @Override
      public void onReceive( Context ctxt, Intent intent )
      {
        // DOWNLOAD_COMPLETE is broadcast for every download on the device, so other ids, and a
        // missing extra read as -1, are ignored.
        long reference = intent.getLongExtra( DownloadManager.EXTRA_DOWNLOAD_ID, -1 );
        if ( reference == downloadId )
          checkStatus( downloadManager, downloadId );
      }
    };
    if ( context instanceof Activity )
    {
      IntentFilter iFilter = new IntentFilter( DownloadManager.ACTION_DOWNLOAD_COMPLETE );
      ReceiverRegistrar.register( ( (Activity) context ), onComplete, iFilter );
    }

    downloadId = downloadManager.enqueue( request );
  }

  private void checkStatus( DownloadManager downloadManager, long downloadId )
  {
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById( downloadId );
    Cursor cursor = downloadManager.query( query );
    // The query filters on one id, so only the first row is read; paused, pending and running are
    // only logged.
    if ( cursor.moveToFirst() )
      switch ( cursor.getInt( cursor.getColumnIndex( DownloadManager.COLUMN_STATUS ) ) )
      {
        case DownloadManager.STATUS_PAUSED:
          Logger.logVerbose( "SystemDownLoadUtil_checkStatus", "paused" );
          break;
        case DownloadManager.STATUS_PENDING:
          Logger.logVerbose( "SystemDownLoadUtil_checkStatus", "pending" );
          break;
        case DownloadManager.STATUS_RUNNING:
          Logger.logVerbose( "SystemDownLoadUtil_checkStatus", "running" );
          break;

        case DownloadManager.STATUS_SUCCESSFUL:
          Logger.logVerbose( "SystemDownLoadUtil_checkStatus", "success" );
          cursor.close();

          // The callback is optional; without one a successful download is only logged.
          if ( callback != null )
          {
            Uri uri = downloadManager.getUriForDownloadedFile( downloadId );

            callback.onUri( uri );
          }
          break;
        // A failed download is neither logged nor reported to the callback.
        case DownloadManager.STATUS_FAILED:
          cursor.close();
          break;
      }
  }

  public SystemDownLoadUtil setTitle( String title )
  {
    this.title = title;

    return this;
  }

  public SystemDownLoadUtil setUrl( String url )
  {
    this.downloadUrl = url;

    return this;
  }

  public SystemDownLoadUtil setContext( Context context )
  {
    this.context = context;
    return this;
  }

  public SystemDownLoadUtil setCallback( UriCallback callback )
  {
    this.callback = callback;
    return this;
  }

}
