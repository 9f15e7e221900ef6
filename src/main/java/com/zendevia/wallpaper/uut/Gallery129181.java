/*
 * Shows the app's bundled photo assets as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and attaches PhotoAdapter. The view holders build a context menu
 * whose group id (1 for wallpaper, 3 for share) and item id (the adapter position) are read back
 * in onContextItemSelected. A wallpaper request first passes a storage permission check;
 * pendingItemId carries the chosen index across the asynchronous permission request to
 * onRequestPermissionsResult, which then calls setAsWallpaper. setAsWallpaper either streams the
 * asset straight into WallpaperManager or copies it to the pictures folder and offers an
 * ATTACH_DATA chooser, and a receiver shows a success toast only while wallpaperSetPending is set.
 */
package com.zendevia.wallpaper.uut;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129181 extends AndromoActivity {

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means no style has been resolved yet, so onCreate resolves it once through ThemeResolver.
	 */
	int styleId = -1;
	
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	
	private int lastIndex = -1;
	/**
	 * Fixed when the activity is constructed; it decides whether the wallpaper menu item is added
	 * and whether setAsWallpaper does anything at all.
	 */
	private boolean canSetWallpaper = !SdkChecks.isRestrictedPlatform();
	private boolean canShare = true;
	/**
	 * Set to true only on the direct setStream path, just before the stream is written, so the
	 * next wallpaper-changed broadcast produces the success toast; it is reset on IOException and
	 * after the toast, so wallpaper changes made by other apps show nothing.
	 */
	private boolean wallpaperSetPending = false;
	  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	/**
	 * Both values are computed in onCreate before the adapter exists, so every view holder sees
	 * the final square size and column count.
	 */
	private int thumbnailSize = 0;
	 private int spanCount = 0;
	 /**
	  * 1 selects the grid layout and its spacing decoration; 0 or any other value gives a
	  * single-column list.
	  */
	 private int layoutType = 1;
	 	PhotoAdapter adapter;
	 /**
	  * Set to 2 before any permission request, which is the only code onRequestPermissionsResult
	  * handles itself.
	  */
	 int permissionRequestCode;
	 /**
	  * Holds the adapter position picked in the context menu until the permission result arrives.
	  */
	 private int pendingItemId;
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(
						context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG
					).show();
				wallpaperSetPending = false;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperChangeReceiver, intentFilter);
		
		if (styleId == -1) {
			styleId = ThemeResolver.resolveStyle(this);
		}
		setToolbarTitle(R.string.Gallery129181_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		 if (recyclerView != null) {
			 
			 Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
			            .getDefaultDisplay();
			 // The thumbnail starts at a third of the shorter side and the column count is rounded
			 // up, then the size is shrunk to fill the width exactly; for example 1000x1920 gives
			 // min(333, 640)=333, 1000/333=3 columns, 3 < 3.003 so 4 columns, and
			 // thumbnailSize=1000/4=250.
			 thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			 spanCount = display.getWidth() / thumbnailSize;
		        if (spanCount < (display.getWidth() / (double) thumbnailSize)) {
		        	 spanCount++;  
		        }
		        // Recomputed so that spanCount columns of thumbnailSize cover the whole width; on
		        // 1920x1080 this gives 6 columns of 320 pixels.
		        thumbnailSize = display.getWidth() / spanCount;
			  recyclerView.setHasFixedSize(true);
			  
			  switch (layoutType) {
			  
	            case 0:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	            case 1:
	                layoutManager = new GridLayoutManager(this, spanCount);
	                break;
	            default:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	        }
			  
			  recyclerView.setLayoutManager(layoutManager);
	
			  adapter = new PhotoAdapter(this);
	
	// Spacing is added only for the grid, matching the GridLayoutManager chosen above.
	if (layoutType == 1) {
	        recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
	    }
			  recyclerView.setAdapter(adapter);
		 }
		 
		
		 // The banner is requested even when the layout has no recycler view.
		 LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
			AdLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
			
	}
	
	@Override
	public void onDestroy() {
	  super.onDestroy();
	  unregisterReceiver(wallpaperChangeReceiver);
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
		}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper with the literal "material".
		return navigationHelper.isParentReachable(this, "material");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	    // The item id is the adapter position that onCreateContextMenu passed to menu.add, and the
	    // group id tells which action was chosen.
	    int photoIndex = item.getItemId();
	    boolean itemHandled = true;
	    // getAdapterPosition returns NO_POSITION when the holder was not bound as the menu was
	    // built; such items are left to the superclass.
	    if (photoIndex != RecyclerView.NO_POSITION) {
		    switch (item.getGroupId()) {
		      case 1:
		    	  if (canSetWallpaper) {
		    		    // The request code and index are stored before the check so that the
		    		    // rationale dialog path and the direct request path both resume through
		    		    // onRequestPermissionsResult with the same photo.
		    		    permissionRequestCode = 2;
		    	        pendingItemId  = photoIndex;
		    	  	    if (ContextCompat.checkSelfPermission(Gallery129181.this,
		      	                Manifest.permission.WRITE_EXTERNAL_STORAGE)
		      	                != PackageManager.PERMISSION_GRANTED) {

		      	            // Should we show an explanation?
		      	            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery129181.this,
		      	                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

		      	                // Show an explanation to the user *asynchronously* -- don't block
		      	                // this thread waiting for the user's response! After the user
		      	                // sees the explanation, try again to request the permission.


		      	            	String requestText = getString(R.string.file_save_permission_request);
		      	            	// Only the positive button starts the request; cancel just closes
		      	            	// the dialog and nothing further happens for pendingItemId.
		      	            	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		      	    		    @Override
		      	    		    public void onClick(DialogInterface dialog, int which) {
		      	    		        switch (which){
		      	    		        case DialogInterface.BUTTON_POSITIVE:
		      	    		        	
		      	    		        	     ActivityCompat.requestPermissions(Gallery129181.this,
		      	    		 	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		      	    		 	                    permissionRequestCode);
		      	    		            break;
		      	    		        }
		      	    		    }
		      	    		};
		      	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		      	    		builder.setMessage(requestText)
		      	    		      .setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

		      	               
		      	            } else {
		      	            	// The system dialog answers asynchronously in
		      	            	// onRequestPermissionsResult; nothing waits here.
		      	            	ActivityCompat.requestPermissions(this,
				                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                        permissionRequestCode);
		      	             
		      	            }
		      	        } else {
		      	        	// permission already granted
		      	        	setAsWallpaper(pendingItemId);
		      	        }
		    	  		}
		    	  break;
		      // No menu item is ever added with group 2, so this case does nothing.
		      case 2:
		    	  
		    	  break;
		      case 3:
		    	  if (canShare) {
		    		  Intent shareIntent;
		    		  if (canShare) {
		    			  Intent intent = new Intent(Intent.ACTION_SEND);
		    			  intent.setType("image/jpeg");
		    			  // An empty path means the matching entry in the photo files array is
		    			  // empty, and no share intent is started.
		    			  String photoAssetPath = getPhotoAssetPath(photoIndex);
		    			  if (photoAssetPath != "") {
		    				  // The asset's relative path is appended to the provider authority,
		    				  // so the receiving app reads the image through that content provider
		    				  // and not from a file.
		    				  intent.putExtra(Intent.EXTRA_STREAM,
		    						  Uri.parse("content://com.zendevia.wallpaper.uut.provider" + ".FileAssetProvider/" + photoAssetPath));
		    				  shareIntent = Intent.createChooser(intent,
		    						  getString(R.string.share_using));
		    			  } else {
		    				  shareIntent = null;
		    			  }
		    		  } else {
		    			  shareIntent = null;
		    		  }
		        	  if (shareIntent != null) {
		        		  startActivity(shareIntent);
		        	  }
		    	  }
		        break;
		       default:
		    	   // Groups other than 1, 2 and 3 come from elsewhere and are passed to the
		    	   // superclass.
		    	   itemHandled = super.onContextItemSelected(item);
		    	   break;
		    }
	    } else {
    	   itemHandled = super.onContextItemSelected(item);
	    }
	    return itemHandled;
	  }
	  @Override
	  public void onRequestPermissionsResult(int requestCode,
	                                         String permissions[], int[] grantResults) {
	      switch (requestCode) {
	          case 2: {
	              // If request is cancelled, the result arrays are empty.
	              if (grantResults.length > 0
	                  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	  setAsWallpaper(pendingItemId);
	              }
	              return;
	          }

	          default: {
	        	  // Other request codes belong to the superclass.
	        	  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	          }
	      }
	  }
	  @Override
	  protected void onPause() {
	    super.onPause();
	  }
	  @Override
	  protected void onResume() {
	    super.onResume();
	  }
	  @Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	  @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129181_activity_title);
	}
	  @Override
		  protected void onStart() {
		    super.onStart();
		  }
	  @Override
		  protected void onStop() {
		    super.onStop();
		  }
	  public final class PhotoAdapter extends RecyclerView.Adapter {
		  /**
		   * Thumbnails come from this index array, while share and wallpaper read the separate
		   * photo files array through getPhotoAssetPath, so positions in the two arrays must refer
		   * to the same photo.
		   */
		  int photoFilesArrayId = R.array.Gallery129181_photo_index_files;
		  Resources resources = getResources();
		  String[] photoFiles = resources.getStringArray(photoFilesArrayId);
		  
		  private final LayoutInflater inflater;
		  private ImageCache imageCache = null;
		  
		  private Context context;
		  
		    public PhotoAdapter(Context context) {
		      this.context = context;
		      this.inflater = LayoutInflater.from(context);
		      this.imageCache = ImageCache.getInstance(context);
		    }
		  
		    @Override
		    public int getItemCount() {
		      return photoFiles.length;
		    }
		    @Override
		    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		      PhotoViewHolder photoVH = (PhotoViewHolder) holder;
		      // A layout without a thumbnail view binds nothing.
		      if ((photoVH == null) || (photoVH.thumbnail == null)) return;
		    
		      
		      // The asset path is the gallery folder plus the file name at this position.
		      String photoAssetPath = "Gallery129181/gallery_748405_578290_129181" + "/" + photoFiles[position];
		  
		      ImageLoadRequest thumbnailRequest = new ImageLoadRequest(photoVH.thumbnail, photoAssetPath);
		    
			    // The tag records which asset this view is waiting for; when the cache hands back
			    // a drawable at once, it is shown and the tag is cleared.
			    photoVH.thumbnail.setTag(photoAssetPath);
		    	BitmapDrawable thumbnailDrawable = imageCache.loadBitmap(photoAssetPath, thumbnailRequest);
			    if (thumbnailDrawable != null) {
			    
			      photoVH.thumbnail.setImageDrawable(thumbnailDrawable);	
			      photoVH.thumbnail.setTag(null);
			    }
		    
		    }
		    @Override
		    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		      View v = LayoutInflater.from(parent.getContext())
		          .inflate(R.layout.index_grid_entry, parent, false);
		      return new PhotoViewHolder(v);
		    }
		    
		    public final class PhotoViewHolder extends RecyclerView.ViewHolder 
    		implements View.OnClickListener, View.OnCreateContextMenuListener {
		    	ImageView thumbnail = null;
		    	public PhotoViewHolder(View itemView) {
				      super(itemView);
				        itemView.setOnClickListener(this);
				        // The long-press menu is attached only when at least one of its two
				        // actions can be offered.
				        if (canSetWallpaper || canShare) {
				          	itemView.setOnCreateContextMenuListener(this);
				        }
				    	thumbnail = itemView.findViewById(R.id.thumbnail);
				    	if (thumbnail != null) {
			              	// Each thumbnail is forced square at the size computed in onCreate.
			              	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
				    	}
				    }
		        @Override
		        public void onClick(View v) {
		        	
		        	// The tapped position goes to the detail screen as the "index_position" extra.
		        	int photoPos = getAdapterPosition();
		        	try {
		        	// The detail class is looked up by name; if it cannot be found, the exception
		        	// is swallowed and the tap does nothing.
		        	Class<?> c = Class.forName("com.zendevia.wallpaper.uut.Gallery129181_Content");
		        	Intent intent = new Intent(Gallery129181.this, c);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	intent.putExtra("index_position", photoPos);
		        	
		        	ActivityLauncher.launch(Gallery129181.this, intent);
		        	} catch (ClassNotFoundException e) {
		        		
		        	}
		        }
		        @Override
		        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		        	// Each action is added with its own group id (1 wallpaper, 3 share) and the
		        	// position as item id, which onContextItemSelected decodes.
		        	int photoPos = getAdapterPosition();
		              menu.setHeaderTitle(R.string.photo_context_menu_title);
		              if (canSetWallpaper) {
		                menu.add(1, photoPos, 0, R.string.photo_context_menu_wallpaper);
		              }
		              if (canShare) {
		                menu.add(3, photoPos, 0, R.string.photo_context_menu_share);
		              }
		        }
		    }
	  }
	  private void setAsWallpaper(int photoIndex) {
		    Uri uri = null;
		    // Nothing happens when wallpaper setting is disabled for this platform.
		    if (canSetWallpaper) {	
				// Before Gingerbread, set the wallpaper directly through the WallpaperManager
			    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced())) {
			    	  String photoAssetPath = getPhotoAssetPath(photoIndex);
			          if (photoAssetPath != "") {
			            try {
			              // The flag is raised before setStream so that the broadcast this
			              // triggers is recognised by the receiver as the activity's own change.
			              wallpaperSetPending = true;
				            InputStream inputStream = getResources().getAssets().open(photoAssetPath);
				            try {
			              WallpaperManager.getInstance(this).setStream(inputStream);	
				            } finally {
				              // The asset stream is closed even when setStream throws.
				              inputStream.close();
				            }
			              getActivityTitleForAnalytics();
			            } catch (IOException e) {
				            wallpaperSetPending = false;	
							Toast.makeText(
								this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG
							).show();
			            }
			          }
			    } else if (canSetWallpaper) {	
			    	// Otherwise save a copy and let the user pick an app to set it with
			    	  String photoAssetPath = getPhotoAssetPath(photoIndex);
			          if (photoAssetPath != "") {
							// The copy is saved under a unique name in the public pictures folder,
							// and the returned file URL is turned into a filesystem path.
							Uri photoUri = saveAssetToPictures(photoIndex, canSetWallpaper);
					        File file = new File(photoUri.getPath());
					        String filename = file.getAbsolutePath();
					        // An existing MediaStore row for the same file path is reused by id;
					        // otherwise a new row is inserted, but only if the copy actually
					        // exists on disk.
					        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					        		new String[] { MediaStore.Images.Media._ID }, "_data=? ", new String[] { filename }, null);
					        if (c != null && c.moveToFirst()) {
					            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
					            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					                    String.valueOf(imageId));
							} else if (file.exists()) {
							
								ContentValues contentValues = new ContentValues();
		
								contentValues.put(MediaStore.MediaColumns.DATA, filename);
								
								uri = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
							}
					        if (c != null) {
					            c.close();
					        }
					        // When the copy failed and was deleted, no MediaStore URI exists and
					        // no chooser is shown.
					        if (uri != null) {
					        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				            intent.setDataAndType(uri, "image/*");
				            intent.putExtra("mimeType", "image/*");
				            // Read and write grants let whichever app is chosen open the
				            // MediaStore image.
				            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				            String wallpaperString = getString(R.string.set_as_chooser_title);
				            
				            Intent chooser = Intent.createChooser(intent, wallpaperString);
				            // The chooser is started in a new task.
				            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            getActivityTitleForAnalytics();
				            try {
								  startActivity(chooser);
				            } catch (ActivityNotFoundException e) {		
				            	// When no app handles ATTACH_DATA, WallpaperFallback is
				            	// tried first. Only without one is the wallpaper set directly from
				            	// the asset.
				            	if (WallpaperFallback.isAvailable()) {	
				            		WallpaperFallback.show(this);
				            	} else {
					            	try {
										if (photoAssetPath != "") {
											            try {
											              wallpaperSetPending = true;
												            InputStream inputStream = getResources().getAssets().open(photoAssetPath);
												            try {
											              WallpaperManager.getInstance(this).setStream(inputStream);	
												            } finally {
												              inputStream.close();
												            }
											              getActivityTitleForAnalytics();
											            } catch (IOException e1) {
										            wallpaperSetPending = false;	
													Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG
													).show();
									            }
										}
									} catch (NullPointerException e1) {
										
									}
				            	}
				            }
					        }
			            }
	        }				          
	   }
	  }
	  /**
	   * Reads the photo files array on every call; an empty entry yields an empty path and an
	   * index past the array end throws.
	   */
	  private String getPhotoAssetPath(int index) {
	    String photoAssetPath = "";
	    
	    String[] photoFileAssetPaths = getResources().getStringArray(R.array.Gallery129181_photo_files);
	    
	    String photoFileAssetPath = photoFileAssetPaths[index];
	    if (!photoFileAssetPath.equals("")) {
	      // For example, an entry "a.jpg" becomes the gallery folder, a slash, then "a.jpg".
	      photoAssetPath = "Gallery129181/gallery_748405_578290_129181" + "/" + photoFileAssetPath;
	    }
	    
	    return photoAssetPath;
	  }

  private Uri saveAssetToPictures(int index, boolean canSetWallpaper) {
	    Uri uri = null;

	    String photoAssetPath = getPhotoAssetPath(index);
	    if (photoAssetPath != "") {
	      Uri assetUri = Uri.parse(photoAssetPath);
	      if (assetUri != null) {
	        String assetFileName = assetUri.getLastPathSegment();
	        String assetExt = assetFileName.substring(assetFileName.lastIndexOf("."));

	        String fileBase = assetFileName; 
	        String fileExt = assetExt; 

	        // For wallpapers the base name becomes "wallpaper" with the asset's extension, so
	        // "x.png" is saved as "wallpaper.png", or with a number appended if that exists.
	        if (canSetWallpaper) {
	          if ((assetFileName != null) && (!assetFileName.equals(""))) {
	    	       assetExt = assetFileName.substring(assetFileName.lastIndexOf("."));
	        	    fileBase =  "wallpaper";
	        	    fileExt = assetExt; 
	             } else {
				    fileBase =  "wallpaper";
				    fileExt = ".jpg"; 
	          	}
	        } else {
	          if ((assetFileName == null) || (assetFileName.equals(""))) {
			    fileBase = "image";
			    fileExt = ".jpg"; 
  	          }
	        } 

	        File f = null;
	        // From Froyo on, the public pictures directory is asked for; older versions build the
	        // same folder under external storage by hand.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	        	f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fire Work Wallpaper");
	        	
	        } else {
	        	f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fire Work Wallpaper");
	        }
	        if (!f.exists()) {
	          // Missing parent folders are created before the unique name is chosen.
	          f.mkdirs();
	        }
	        String wallpaperFileUrl = f.getAbsolutePath();
	        if (wallpaperFileUrl != null) {
	        	wallpaperFileUrl = uniqueFileUrl(wallpaperFileUrl, fileBase, fileExt);
	        }
	        File wallpaperFile = null;
	        if (wallpaperFileUrl != null) {
	          uri = Uri.parse(wallpaperFileUrl);
	          if (uri != null) {
	            wallpaperFile = new File(uri.getPath());
	          }
	        }
	        if (wallpaperFile != null) {
	          try {
	            // openFd works only for assets stored uncompressed in the APK. For any other asset
	            // it throws, and the copy is skipped.
	            copyStream(getResources().getAssets().openFd(photoAssetPath), wallpaperFile);
	            // The media scanner broadcast makes the new file visible to gallery apps.
	            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	          } catch (IOException e) {
	            e.printStackTrace();
	            // A failed or partial copy is removed, so setAsWallpaper finds no file to offer.
	            wallpaperFile.delete();
	          }
	        }
	      }
	    }

	    return uri;
	  }
  
  @Override
  public void onBackPressed() { 
	super.onBackPressed();       
  }
  private static String uniqueFileUrl(String dirPath, String fileBase, String fileExt) {
	    // Loop until find a unique file name, appending sequence index at the end if needed.
	    int index = 0;      
		File imgFile = new File(dirPath, fileBase + fileExt);
		String fileName = fileBase + fileExt;
		while(imgFile.exists()) {
		  ++index;          
 	      fileName = fileBase + index + fileExt;
          imgFile = new File(dirPath, fileName);
      }
      return "file://" + dirPath + File.separator + fileName;
  }
  /**
   * Copies the asset through an 8 KB buffer until read returns -1; any IOException is logged and
   * rethrown so the caller can delete the partial file.
   */
  private static void copyStream(final AssetFileDescriptor fileDescAsset, final File fileDescNew) throws IOException {
	InputStream in = null;
	OutputStream out = null;
	try {
	    
		byte[] buffer = new byte[8192];
	    
	    in = new BufferedInputStream(fileDescAsset.createInputStream());
	    out = new BufferedOutputStream(new FileOutputStream(fileDescNew));
	 
	    while (true) {
	    
	      int count = in.read(buffer);
	      if (count == -1)
	          break;
	      
			out.write(buffer, 0, count);
	    }
	
	} catch (IOException e) {
		e.printStackTrace();
		throw e;
	} finally {
		// Both streams are closed in the finally block, and a failure while closing is also logged
		// and rethrown.
		try {
		    if (in != null) {
		        in.close();
		    }
            if (out != null) {
                out.close();
            }    
        } catch (IOException e) {
        	e.printStackTrace();
			throw e;
        }
	}
    
}
}
