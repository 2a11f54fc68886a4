/*
 * Shows one gallery item whose heading, date, description and JSON list of attachments arrive as
 * intent extras. onCreate parses the attachments with Gson into the static mFilepthList, and
 * addImagesQuilts then turns each entry into an image tile for the QuiltView. Tapping a tile acts
 * on attachment type and URL: type 2 videos open in WebViewActivity or LearningVideoActivity,
 * .jpg, .jpeg and .png images open the pager at the tapped position, and other files go to any app
 * that can view them. The heading becomes the action bar title, and each onResume logs an
 * analytics page event.
 */
package com.dalbenia.vikas.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.AttachmentModel;
import com.dalbenia.vikas.model.FilePathModelClass;
import com.dalbenia.vikas.quiltview.QuiltView;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

public class DetailGalleryActivity extends BaseActivity {
    TextView mEventDateText,mDescriptionText,mHeadingText;
    String description="";
    private String name;
    private Context mContext;
    private ConnectivityManager conMgr;
    private TransparentProgressDialog mProgressbar;
    private AppCompatActivity myActivity;
    TableLayout mGallery;
   public static final String TAG = "com.dalbenia.vikas.activity.DetailGalleryActivity";
    private Typeface fontRoboto;
    private ProgressDialog mProgressDialog;
    private String mGalleryId;
    private String heading;
    RecyclerView galImgsRv;
    QuiltView quiltView;

    /**
     * Static, so one list is shared by every instance of this screen. Each onCreate clears and
     * refills it, and every tile's click handler reads it through the reference passed to
     * addImagesQuilts, which is this same list.
     */
    public static ArrayList<FilePathModelClass> mFilepthList = new ArrayList<FilePathModelClass>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gallery);
        mContext = getApplicationContext();
        fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        // Must run after fontRoboto is loaded, since it applies that typeface, and before the
        // extras are used, because it finds the views they fill, including quiltView.
        setUpIds();
        myActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle b = getIntent().getExtras();
        mGalleryId = b.getString("id");
        heading = b.getString("heading");
        String date = b.getString("date");
        description = b.getString("description");
        String mAttachmentsStr = b.getString("AttachmentsStr");

        // AttachmentsStr must hold a JSON array. Gson returns null for a null string, and the loop
        // below cannot iterate null.
        ArrayList<AttachmentModel>  mAttachmentList =new Gson().fromJson(mAttachmentsStr, new TypeToken<ArrayList<AttachmentModel>>() {
        }.getType());

        // Cleared first so that attachments of a previously opened gallery do not remain in the
        // shared list.
        mFilepthList.clear();
        for (AttachmentModel attachObj : mAttachmentList){
            int attchmentType = attachObj.getAttachmentType();
            String fileTitle ="";

            // Only type 1 gets a file title, and its path is normalised just to find the name:
            // "uploads\a b.jpg" becomes "uploads/a%20b.jpg", giving the title "a%20b.jpg". Other
            // types keep an empty title.
            if (attchmentType == 1) {
                String mFilePath = attachObj.getFilePath();
                mFilePath = mFilePath.replace("\\", "/");
                mFilePath = mFilePath.replace(" ", "%20");
                fileTitle = mFilePath.substring(mFilePath.lastIndexOf("/") + 1);}

            FilePathModelClass fpmc = new FilePathModelClass();
            fpmc.setFileName(fileTitle);
            fpmc.setDisplayFileName(attachObj.getFileName());
            // Stores the original path from the attachment, not the normalised copy used for the
            // title.
            fpmc.setFilePath(attachObj.getFilePath());
            fpmc.setAttachmentType(attchmentType);
            mFilepthList.add(fpmc);
        }

        addImagesQuilts(mFilepthList);
        name=heading;
        getSupportActionBar().setTitle(heading);
        mEventDateText.setText(Html.fromHtml(date));

        // Hides the description when it is null, empty or the literal text "null" in any case; the
        // date gets no such check.
        if (description != null && !description.equalsIgnoreCase("null") && !description.equals("")) {
            mDescriptionText.setText(Html.fromHtml(description));
        } else {
            mDescriptionText.setVisibility(View.GONE);
        }
        // On Android M and later, runtime permissions are requested through the inherited
        // getMultiplePermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getMultiplePermissions();
        }
    }
    private void setUpIds() {
        galImgsRv = findViewById(R.id.gall_imgs_rv);

        galImgsRv.setLayoutManager(new LinearLayoutManager(this));
        galImgsRv.setNestedScrollingEnabled(false);

        mEventDateText = findViewById(R.id.event_date);
        mHeadingText = findViewById(R.id.heading);
        mDescriptionText = findViewById(R.id.description);
        mEventDateText.setTypeface(fontRoboto);
        mHeadingText.setTypeface(fontRoboto);
        mDescriptionText.setTypeface(fontRoboto);
        mProgressbar=new TransparentProgressDialog(this, R.drawable.progressbar);
        mGallery =findViewById(R.id.table);

        quiltView = findViewById(R.id.quilt);

        //set the padding for the quilt cells
        quiltView.setChildPadding( 5);



    }

    /**
     * Id 0 builds a horizontal, non-cancelable download progress dialog, keeps it in
     * mProgressDialog and shows it before returning it. Every other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;

            default:
                return null;
        }
    }

    /**
     * Consumes only the back key's down event, setting result code 565 with an empty Intent before
     * finish() and the custom transition after it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.share) {
            try {

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

                // name holds the heading set in onCreate. Both it and description pass through
                // Html.fromHtml, so the shared text carries no tags.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n Using ExampleApp"+" : "+ "Sample Academy Parent Portal" + " Mobile App"+"\n"+ Html.fromHtml(name)+"\n"+  Html.fromHtml(description)+"\n App available at \n "+getResources().getString(R.string.playstore_app_url)+ getApplicationContext().getPackageName());
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Using ExampleApp"+" : "+ "Sample Academy Parent Portal" + " Mobile App");
                startActivity(Intent.createChooser(sharingIntent, "Share via..."));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one ImageView tile per attachment. The tile list holds new FilePathModelClass objects
     * carrying only the image and type. Clicks resolve back to filePathList through the index
     * stored under R.id.imagePos.
     */
    public void addImagesQuilts(final ArrayList<FilePathModelClass> filePathList) {
        int size = filePathList.size();
        ArrayList<FilePathModelClass> patchList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            FilePathModelClass fpmc = new FilePathModelClass();
            ImageView imageView = new ImageView(getApplicationContext());
            // The index is kept both in the R.id.imagePos tag and in the final position variable.
            // The tag picks the entry to open, and position tells the pager where to start.
            imageView.setTag(R.id.imagePos, i);
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mPosition = (int) v.getTag(R.id.imagePos);
                    FilePathModelClass fpmc = filePathList.get(mPosition);
                    final String url = fpmc.getFilePath();

                    // A null, empty or literal "null" path only shows a toast.
                    if (url != null && url.length() > 0 && !url.equalsIgnoreCase("null")) {
                        //check video or image
                        if (fpmc.getAttachmentType() == 2) {

                            // Attachment type 2 is treated as video. URLs containing "vimeo" open
                            // in WebViewActivity, titled with the display name, or with the file
                            // name when the display name is null.
                            if (url.contains("vimeo")) {
                                final Intent intent = new Intent(mContext, WebViewActivity.class);
                                // mContext is the application context, and starting an activity
                                // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("URL", url);
                                intent.putExtra("Title",fpmc.getDisplayFileName()==null?fpmc.getFileName():fpmc.getDisplayFileName());
                                mContext.startActivity(intent);
                            } else {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                // Other video URLs go to LearningVideoActivity under the VIDEO_URL
                                // extra.
                                Intent intent = new Intent(DetailGalleryActivity.this,LearningVideoActivity .class);
                                intent.putExtra("VIDEO_URL",url);
                                startActivity(intent);

                            }
                        } else {


                            // The extension check is case-sensitive and runs on the raw path, so
                            // "photo.JPG" falls to the external-viewer branch. The pager receives
                            // the whole list, not only images, with the tapped index as its start.
                            if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")) {
                                Intent intent  = new Intent(getApplicationContext(), GalleryImageViewPagerActivity.class);
                                intent.putParcelableArrayListExtra("array", filePathList);
                                intent.putExtra("position",position);
                                intent.putExtra("title",heading);
                                startActivity(intent);
                            }
                            else {
                                try {
                                    // Opens the file in another app only when some activity
                                    // resolves the ACTION_VIEW intent; otherwise the tap does
                                    // nothing. FLAG_ACTIVITY_NEW_TASK is needed again because
                                    // mContext starts it.
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        mContext.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(mContext,"Image not available",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String url = filePathList.get(i).getFilePath();
            int attachType = filePathList.get(i).getAttachmentType();

            // Tile content follows the click rules: the same invalid-URL test, type 2 first, then
            // the same image extensions.
            if (url != null && url.length() > 0 && !url.equalsIgnoreCase("null")) {
                if (attachType == 2) {
                    // Video tiles draw the video icon as an overlay above the thumbnail that
                    // Utility.getThumbnailFromYoutubeURL derives from the URL, with pdf_icon shown
                    // while it loads.
                    imageView.getOverlay().add(getResources().getDrawable(R.drawable.video_icon));
                    Glide.with(mContext)
                            .load(Utility.getThumbnailFromYoutubeURL(url))
                            .apply(new RequestOptions().placeholder(R.drawable.pdf_icon))
                            .into(imageView);

                }

                else

                if ((url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"))) {
                    Glide.with(mContext)
                            .load(url)
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                            .into(imageView);
                }else {
                    // Any other valid path shows the PDF icon, and an invalid one shows no_preview
                    // below.
                    imageView.setImageResource(R.drawable.pdf_icon);
                }

            } else {
                imageView.setImageResource(R.drawable.no_preview);
            }
            fpmc.setImage(imageView);
            fpmc.setAttachmentType(attachType);
            patchList.add(fpmc);
        }
        // QuiltView receives all tiles at once after the loop and lays them out with the child
        // padding of 5 set in setUpIds.
        quiltView.addPatchImages(patchList);

    }

    /**
     * Logs PAGE_DETAIL_GALLERY on every return to the foreground, with the name saved under
     * "usernamekey", or an empty string when none is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("", Context.MODE_PRIVATE);
        String username = settings.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_DETAIL_GALLERY", bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
