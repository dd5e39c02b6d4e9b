/*
 * Shows one travel package's details screen. It looks the package up by the catalog and package
 * ids from the intent, fills the header, the labelled fields and the hotel stars, and wires rows
 * that open the about-hotel, facilities, map, flight and passenger-count screens. Hotel gallery
 * images load as one task per URL: each is either downloaded and cached in a private directory or
 * read back from that cache, and the bitmap goes into both a shared array and the full-screen
 * pager's list. A shared atomic counter tracks outstanding image tasks. The Handler builds the
 * small inline gallery and its arrow buttons once that counter reaches zero, and tapping a small
 * image opens a dialog pager at the same position.
 */
package com.beltefen.packages;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beltefen.connection.ApiLoadImageViewScroll;
import com.beltefen.connection.OnDialogResponse;
import com.beltefen.connection.OnTaskImageScroll;
import com.beltefen.dialogs.GeneralPopUp;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Activity used for displaying the package details overview.
 */
public class PackageDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, DialogInterface.OnShowListener {
	private static final String TAG = "PackageDetailsActivity";
	String packageId;
	String catalogId;
	/**
	 * Number of image tasks still outstanding. It is incremented once per non-null image URL in
	 * setHotelPics and decremented once per message the Handler receives; the inline gallery is
	 * built when it falls to zero.
	 */
	private AtomicInteger mTaskCounter = new AtomicInteger(0);
	/**
	 * Index of the visible inline gallery page, kept in step by the arrow clicks and by
	 * onPageScrolled; the arrows keep it between 0 and the image count minus one.
	 */
	int pageIndex = 0;
	Drawable BackGround;
	private Dialog AnimDialogCheck;
	Dialog ClickRead_MoreInfo_Details, PictureDialog;
	ViewPager pager;
	ImageView left, right;
	SmallImageAdapter mImageAdapter;
	private ImageView mLoader = null;
	Button ContBtn;
	ProgressBar proBar;
	BeltefenApp GlobalInstance;
	/**
	 * One slot per hotel image URL. A slot stays null until the download or cache read for that
	 * index finishes, and SmallImageAdapter reads from this same array.
	 */
	Bitmap[] iconArray;
	Drawable BlackBackGround;
	int spinnerFireCounter;
	String[] keySetSpinner1;
	String[] keySetSpinner2;
	String[] keySetSpinner3;
	String[] keySetSpinner4;

	int currentFireCounter = 0;

	ViewPager viewPager;
	ImagePagerAdapter adapter;
	Packages currentPackage;

	private GeneralPopUp popup;
	String NameOfPage = "com.beltefen.hotels.PackageDetailsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system is recreating the screen. Instead of rebuilding
		// it, the screen closes and the app restarts at Splash in a new task, with NO_HISTORY
		// keeping Splash off the back stack.
		if (savedInstanceState != null) {
			finish();
			Intent intent = new Intent(PackageDetailsActivity.this, Splash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else {
			setContentView(R.layout.package_details);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Intent in = getIntent();
			// These ids key the package lookup below and are passed on unchanged to the map,
			// facilities, flight and passenger screens.
			packageId = in.getStringExtra("packageId");
			catalogId = in.getStringExtra("catalogId");
			AnimDialogCheck = new Dialog(PackageDetailsActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			AnimDialogCheck.setContentView(R.layout.preloader_anim);
			// mLoader is the animated preloader image that onShow later starts.
			mLoader = (ImageView) AnimDialogCheck.findViewById(R.id.pre_loder);
			// Load banner
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// The banner request is still sent, but the view stays hidden.
			adView.setVisibility(View.INVISIBLE);

			BackGround = new ColorDrawable(0xffffffff);
			// Alpha 130 of 255 gives a half-transparent white behind the info dialog.
			BackGround.setAlpha(130);
			ClickRead_MoreInfo_Details = new Dialog(
					PackageDetailsActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ClickRead_MoreInfo_Details.getWindow().setBackgroundDrawable(
					BackGround);
			ClickRead_MoreInfo_Details.getWindow().getAttributes().windowAnimations = R.style.Animation;

			PictureDialog = new Dialog(PackageDetailsActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			// requestFeature has to run before setContentView, which is why it comes first here.
			PictureDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			PictureDialog.getWindow().getAttributes().windowAnimations = R.style.AnimationFromLeft;
			PictureDialog.setContentView(getLayoutInflater().inflate(
					R.layout.zimmer_imageview_bigonpopup, null));
			proBar = (ProgressBar) PictureDialog.findViewById(R.id.progressBar1);
			proBar.setVisibility(View.GONE);
			viewPager = (ViewPager) PictureDialog
					.findViewById(R.id.view_pager);
			adapter = new ImagePagerAdapter();
			viewPager.setAdapter(adapter);

			BlackBackGround = new ColorDrawable(0xff000000);
			// Alpha 200 of 255 dims the screen behind the full-size picture pager to mostly black.
			BlackBackGround.setAlpha(200);

			PictureDialog.getWindow().setBackgroundDrawable(BlackBackGround);

			Logger.d(TAG, "mylog - old easyTracker event 8");
			GlobalInstance = (BeltefenApp) getApplication();
			currentPackage = ((PackagesTask) BeltefenApp.getInstance()
					.getPackagesContainer().get(catalogId)).getmAllDeals()
					.get(packageId);
			// The bitmap array is sized to the whole URL list, null entries included, so its
			// indices line up with the URL positions the image tasks use.
			int size = currentPackage.getHotelImagesUrls().size();
			iconArray = new Bitmap[size];
			setViews();
			setExtraInfo();


			ContBtn = (Button) findViewById(R.id.next);
			ContBtn.setOnClickListener(this);

			// Runs last because it fills adapter.mImages, which needs the pager adapter created
			// above.
			setHotelPics();

		}

	}

	public void setExtraInfo() {

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.about_hotel);
		// The about-hotel row is clickable only when there is text to show; otherwise it is
		// removed from the layout.
		if (currentPackage.getAboutHotel() == null || currentPackage.getAboutHotel().isEmpty()) {
			rl.setVisibility(View.GONE);

		} else {

			rl.setOnClickListener(this);
		}
		// The facilities, map and flight rows are wired unconditionally.
		rl = (RelativeLayout) findViewById(R.id.in_hotel);
		rl.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.map_location);
		rl.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.flight_info);
		rl.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each row id launches its screen with the ids or package text that screen reads. An id
		// with no matching case does nothing.
		switch (v.getId()) {

		case R.id.about_hotel:

			Intent hotel = new Intent(PackageDetailsActivity.this,
					AboutHotelInPackage.class);
			Logger.i("abouthotelsize", "mylog - " + currentPackage.getAboutHotel().size());
			hotel.putStringArrayListExtra("AboutHotel",
					currentPackage.getAboutHotel());
			hotel.putExtra("PackageTitle", currentPackage.getPageTitle());
			startActivity(hotel);

			break;
		case R.id.map_location:
			Intent hotel2 = new Intent(PackageDetailsActivity.this,
					PackageMapActivity.class);
			hotel2.putExtra("packageId", packageId);
			hotel2.putExtra("catalogId", catalogId);
			startActivity(hotel2);

			break;
		// Arrows step the inline gallery one page with animation. For example, with 3 images and
		// pageIndex 0, tapping left only hides the left arrow, while tapping right moves to page 1
		// and shows both arrows.
		case R.id.left:
			if (pageIndex > 0) {

				right.setVisibility(View.VISIBLE);
				left.setVisibility(View.VISIBLE);
				this.pager.setCurrentItem(--pageIndex, true);

			} else {
				left.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.right:

			// The upper bound is the URL count minus one, so with 3 URLs a right tap at pageIndex
			// 2 only hides the right arrow.
			if (pageIndex < currentPackage.getHotelImagesUrls().size() - 1) {
				right.setVisibility(View.VISIBLE);
				left.setVisibility(View.VISIBLE);

				pager.setCurrentItem(++pageIndex, true);

			} else {
				right.setVisibility(View.INVISIBLE);

			}

			break;
		case R.id.in_hotel:
			Intent hotel1 = new Intent(PackageDetailsActivity.this,
					HotelPackageFacilities.class);
			hotel1.putExtra("packageId", packageId);
			hotel1.putExtra("catalogId", catalogId);
			hotel1.putExtra("PackageTitle", currentPackage.getPageTitle());
			startActivity(hotel1);

			break;

		case R.id.next:

			final Intent passengerNumIntent = new Intent(
					PackageDetailsActivity.this,
					PackagepassengerNumberActivity.class);
			passengerNumIntent.putExtra("packageId", packageId);
			passengerNumIntent.putExtra("catalogId", catalogId);
			// When the package's flag reads "true" in any case, the package comments are shown in
			// a popup first, and the passenger screen opens only after the popup responds.
			// Otherwise it opens at once.
			if (currentPackage.getShowInPopUp().equalsIgnoreCase("true")) {
				// create popup window for message.
				popup = new GeneralPopUp(
						PackageDetailsActivity.this,
						currentPackage.getBeltefenComments(),
						null,
						new OnDialogResponse() {

							@Override
							public void onTaskCompleted(boolean Result) {

								// The Result value is not checked: any response dismisses the
								// popup and continues.
								PackageDetailsActivity.this.popup.dismiss();
								PackageDetailsActivity.this
										.startActivity(passengerNumIntent);

							}
						});
				popup.show();
			} else {
				PackageDetailsActivity.this.startActivity(passengerNumIntent);
			}

			break;
			case R.id.flight_info:
				Intent flightsIntent = new Intent(this, PackageFlightActivity.class);
				flightsIntent.putExtra("packageId", packageId);
				flightsIntent.putExtra("catalogId", catalogId);
				startActivity(flightsIntent);
				break;
		}

	}

	public void setViews() {
		TextView header_title = (TextView) findViewById(R.id.pink_header_title);
		header_title.setText(currentPackage.getPageTitle());

		TextView textCtrl = (TextView) findViewById(R.id.edit_hotel_name);
		textCtrl.setText(currentPackage.getHotelName());
		// Each labelled field is filled first and then, if its trimmed text is empty, hidden
		// together with its label.
		hideEmptyValues(R.id.edit_hotel_name, textCtrl,
				currentPackage.getHotelName());

		textCtrl = (TextView) findViewById(R.id.edit_hosting);
		textCtrl.setText(currentPackage.getHotelBoard());
		hideEmptyValues(R.id.edit_hosting, textCtrl,
				currentPackage.getHotelBoard());

		textCtrl = (TextView) findViewById(R.id.edit_package_dates);
		textCtrl.setText(currentPackage.getFullDateString());
		hideEmptyValues(R.id.edit_package_dates, textCtrl,
				currentPackage.getFullDateString());

		textCtrl = (TextView) findViewById(R.id.edit_package_transfers);
		textCtrl.setText(currentPackage.getTransfersComment());
		hideEmptyValues(R.id.edit_package_transfers, textCtrl,
				currentPackage.getTransfersComment());

		textCtrl = (TextView) findViewById(R.id.edit_package_price);
		textCtrl.setText(currentPackage.getPriceFullText());
		hideEmptyValues(R.id.edit_package_price, textCtrl,
				currentPackage.getPriceFullText());

		textCtrl = (TextView) findViewById(R.id.edit_package_confirmation);
		// Passing an empty string always hides the confirmation field and its label.
		hideEmptyValues(R.id.edit_package_confirmation, textCtrl, "");

		textCtrl = (TextView) findViewById(R.id.tvPackageComments);
		textCtrl.setText(currentPackage.getBeltefenComments());
		RelativeLayout packageComment = (RelativeLayout) findViewById(R.id.package_about);
		// The comments block is hidden as a whole through the default branch of hideEmptyValues.
		hideEmptyValues(R.id.package_about, packageComment,
				currentPackage.getBeltefenComments());

		ImageView ivstar1 = (ImageView) findViewById(R.id.ivstar1);
		ImageView ivstar2 = (ImageView) findViewById(R.id.ivstar2);
		ImageView ivstar3 = (ImageView) findViewById(R.id.ivstar3);
		ImageView ivstar4 = (ImageView) findViewById(R.id.ivstar4);
		ImageView ivstar5 = (ImageView) findViewById(R.id.ivstar5);
		// The cases have no break, so a rating of n shows stars n down to 1; for example, 3 makes
		// stars 3, 2 and 1 visible. Any other integer reaches default and shows one star, and text
		// that is not an integer makes parseInt throw NumberFormatException.
		switch (Integer.parseInt(currentPackage.getHotelStars())) {
		case 5:
			ivstar5.setVisibility(View.VISIBLE);

		case 4:
			ivstar4.setVisibility(View.VISIBLE);

		case 3:
			ivstar3.setVisibility(View.VISIBLE);

		case 2:
			ivstar2.setVisibility(View.VISIBLE);

		case 1:
			ivstar1.setVisibility(View.VISIBLE);

		default:
			ivstar1.setVisibility(View.VISIBLE);
			break;
		}

	}

	/*
	 * helper method to determine if text is empty and hide UI accordingly
	 */
	public void hideEmptyValues(int id, View view, String text) {
		// Trimming makes whitespace-only text count as empty.
		text = text.trim();
		if (text.equals("")) {

			// Known field ids also hide their matching label view; any other id hides only the
			// view passed in.
			switch (id) {
			case R.id.edit_hotel_name:
				view.setVisibility(View.GONE);
				findViewById(R.id.hotel_name).setVisibility(View.GONE);
				break;

			case R.id.edit_hosting:
				view.setVisibility(View.GONE);
				findViewById(R.id.hosting).setVisibility(View.GONE);
				break;
			case R.id.edit_package_dates:
				view.setVisibility(View.GONE);
				findViewById(R.id.package_dates).setVisibility(View.GONE);
				break;
			case R.id.edit_package_transfers:
				view.setVisibility(View.GONE);
				findViewById(R.id.package_transfers).setVisibility(View.GONE);
				break;
			case R.id.edit_package_price:
				view.setVisibility(View.GONE);
				findViewById(R.id.package_price).setVisibility(View.GONE);
				break;
			case R.id.edit_package_confirmation:
				view.setVisibility(View.GONE);
				findViewById(R.id.package_confirmation)
						.setVisibility(View.GONE);
				break;

			default:
				view.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void setHotelPics() {
		// The list is reset to one null per bitmap slot, so each image task can set its own index
		// in any order without going out of range.
		adapter.mImages.clear();
		adapter.mImages.addAll(Collections.nCopies(iconArray.length, (Bitmap) null));
		final RelativeLayout packageLayout = (RelativeLayout) findViewById(R.id.packagevp);
		// Every message counts one task as done, whether it comes from a success or a failure
		// path. The inline pager and its arrows are set up only on the message that brings the
		// counter to zero, using whatever bitmaps iconArray holds by then.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// No need to synchronize using a lock. The atomic integer takes
				// care of that.
				if (mTaskCounter.decrementAndGet() == 0) {
					// hotel gallery images
					mImageAdapter = new SmallImageAdapter(
							PackageDetailsActivity.this, iconArray);

					pager = (ViewPager) packageLayout.findViewById(R.id.view_pager);
					pager.setAdapter(mImageAdapter);
					pager.setOnPageChangeListener(PackageDetailsActivity.this);

					right = (ImageView) packageLayout
							.findViewById(R.id.right);
					right.findViewWithTag(getResources()
							.getString(R.string.hpControlNameKey)
							+ "="
							+ getResources().getString(
		                            R.string.hotels_deatils_select_right));
					right.setOnClickListener(PackageDetailsActivity.this);
					left = (ImageView) packageLayout
							.findViewById(R.id.left);
					left.findViewWithTag(getResources().getString(
							R.string.hpControlNameKey)
							+ "="
							+ getResources().getString(
		                            R.string.hotels_deatils_select_left));
					left.setOnClickListener(PackageDetailsActivity.this);
				}
			}
		};

		try {
			// Null URLs are skipped entirely and never touch the counter, so their slot stays
			// null.
			for (int i = 0; i < currentPackage.getHotelImagesUrls().size(); i++) {

				if (currentPackage.getHotelImagesUrls().get(i) != null) {
					// Requests the LARGE size for the current display metrics. The cache file name
					// is the SHA-1 of this derived URL, so each size has its own cached file.
					final String largeUrl = Utils.setImageDimenUrl(currentPackage.getHotelImagesUrls().get(i),
							"LARGE", Utils.getDisplayMetrics(this));
					// The count is taken before the task starts, so the task's completion message
					// always has a matching increment.
					mTaskCounter.incrementAndGet();
					final int index = i;
					ContextWrapper cw = new ContextWrapper(GlobalInstance);
					// private app_ICONS directory used as image cache
					File directory = cw.getDir("ICONS", Context.MODE_PRIVATE);
					final File largeImage = new File(directory,
							Utils.sha1(largeUrl));

					// With no cached file the image is downloaded; otherwise the bitmap is read
					// back from the cache.
					if (!largeImage.exists()) {
						new ApiLoadImageViewScroll(
								new OnTaskImageScroll() {
									@Override
									public void onTaskCompletedScrollImage(
											ByteArrayBuffer result,
											int scrollIndex) {

										// Decodes the downloaded bytes and stores the bitmap at
										// its own index in both the full-screen list and the
										// shared array.
										final Bitmap bmp = BitmapFactory
												.decodeByteArray(
														result.buffer(), 0,
														result.length());
										adapter.mImages.set(scrollIndex, bmp);
										iconArray[scrollIndex] = bmp;
										adapter.notifyDataSetChanged();
										// Writing the cache file runs on a separate thread, and
										// the completion message below is sent without waiting for
										// it.
										new Thread() {
											@Override
											public void run() {
												try {
													// create the cache file for the image
													largeImage.createNewFile();
													// save icon to disk
													Utils.saveToInternalSorage(
															PackageDetailsActivity.this,
															bmp,
															Utils.sha1(largeUrl));
												} catch (Exception e) {
													// notify handler that task failed
													handler.sendEmptyMessage(0);
													Logger.e("HotelDetails",
															"download gallery images " + e.toString());
												}

											}
										}.start();
										// notify handler task completed
										handler.sendEmptyMessage(0);
									}

									@Override
									public void onTaskFailedScrollImage(
											ByteArrayBuffer result,
											int scrollIndex) {
										// On failure the slot stays null, and the message still
										// counts this task as done.
										adapter.mImages.set(scrollIndex, null);
										iconArray[scrollIndex] = null;
										adapter.notifyDataSetChanged();
										handler.sendEmptyMessage(0);
									}
								}, index).execute(largeUrl);
					} else {
						// use the cached copy
						final int dex = i;
						// The cache read happens in doInBackground and the list update in
						// onPostExecute, so iconArray[dex] is set before it is copied into the
						// pager list.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPostExecute(Void result) {
								adapter.mImages.set(dex, iconArray[dex]);
								adapter.notifyDataSetChanged();
								handler.sendEmptyMessage(0);
							}

							@Override
							protected Void doInBackground(Void... arg0) {
								try {
									Bitmap icon =
											Utils.loadFromInternalStorage(
													PackageDetailsActivity.this,
													Utils.sha1(largeUrl));
									iconArray[dex] = icon;
								} catch (Exception e) {
									// notify handler to indicate that task has
									// failed.
									handler.sendEmptyMessage(0);
									Logger.e("HotelDetails",
											"download gallery images " + e.toString());
								}
								return null;
							}

						}
								.execute();
					}
				}

			}
		} catch (Exception e) {
			// An exception while queueing stops the loop. Tasks started before it still send their
			// own messages, and this branch sends one more.
			Logger.e( "HotelDetails", "download gallery images " + e.toString());
			// notify that all tasks have failed
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Pager for the inline gallery, holding the same iconArray reference passed in. Its page count
	 * is therefore the URL count, and each page shows whatever bitmap its slot holds when the page
	 * is created.
	 */
	private class SmallImageAdapter extends PagerAdapter {
		Context context;
		Bitmap[] menus;
		ImageView imageView;

		public SmallImageAdapter(Context context, Bitmap[] menus) {
			this.context = context;
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches each page to its view.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page stores its position as a tag, which the click handler uses to open the
			// full-size pager at the same image.
			this.imageView = new ImageView(context);
			imageView.setImageBitmap(menus[position]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewPager) container).addView(imageView, 0);

			imageView.setTag(Integer.valueOf(position));

			imageView.findViewWithTag(getResources().getString(
					R.string.hpControlNameKey)
					+ "="
					+ getResources().getString(
							R.string.hotels_deatils_select_image));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves the dialog's pager to the tapped position before showing the dialog.
					viewPager.setCurrentItem((Integer) v.getTag());
					PictureDialog.show();
					
					Logger.d(TAG, "mylog - old easyTracker open_gallery_click");
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Arrow visibility follows the current position: right is shown below the last index and
		// left above index 0. For example, with 4 images, position 3 hides right and shows left.
		if (position < currentPackage.getHotelImagesUrls().size() - 1) {
			right.setVisibility(View.VISIBLE);

		} else {

			right.setVisibility(View.INVISIBLE);
		}
		if (position > 0) {
			left.setVisibility(View.VISIBLE);

		} else {
			left.setVisibility(View.INVISIBLE);
		}
		// Keeps pageIndex in step with swipes so the arrow buttons continue from the visible page.
		pageIndex = position;
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Full-screen pager inside PictureDialog, backed by the list that setHotelPics pre-fills with
	 * nulls and then updates by index.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<Bitmap> mImages = new ArrayList<Bitmap>();

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context ctx = PackageDetailsActivity.this;
			ImageView imageView = new ImageView(
					PackageDetailsActivity.this);
			// Padding comes from a dimension resource, so its pixel size depends on screen
			// density.
			int padding = ctx.getResources().getDimensionPixelSize(
					R.dimen.padding_medium);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(mImages.get(position));
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// When a dialog reports it has been shown, sets the frame animation as the loader's
		// background and starts it; mLoader comes from the preloader layout built in onCreate.
		mLoader.setBackgroundResource(R.drawable.loder_anim);
		final AnimationDrawable draw = (AnimationDrawable) mLoader.getBackground();
		draw.start();
	}

}
