package com.beltebex.two.view.image;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseFragment;
import com.beltebex.two.entity.common.FileInfo;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ImageDetailFragment extends BaseFragment implements OnPhotoTapListener, View.OnLongClickListener {

  private PhotoDraweeView image;

  // Held per fragment so each page shows its own image
  private FileInfo imageEntity;

  private static final String ARG_URL = "image_url";

  /**
   * The file is stored in a field and its URL in the arguments bundle, so a fragment that the
   * system recreates through the empty constructor can still show its image.
   */
  public static ImageDetailFragment newInstance(FileInfo fileInfo) {
    ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
    imageDetailFragment.imageEntity = fileInfo;
    Bundle args = new Bundle();
    if (fileInfo != null) {
      args.putString(ARG_URL, fileInfo.getUrl());
    }
    imageDetailFragment.setArguments(args);
    return imageDetailFragment;
  }

  public ImageDetailFragment() {
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
    image = (PhotoDraweeView) view.findViewById(R.id.image);
    GenericDraweeHierarchy hierarchy = image.getHierarchy();
    // Shows a progress bar in the drawee while the image loads.
    ProgressBarDrawable progressBarImage = new ProgressBarDrawable();
    hierarchy.setProgressBarImage(progressBarImage);
    image.setHierarchy(hierarchy);
    image.setOnPhotoTapListener(this);
    image.setOnLongClickListener(this);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Falls back to the URL in the arguments when the fragment has been recreated.
    if (imageEntity != null) {
      image.setPhotoUri(Uri.parse(imageEntity.getUrl()));
    } else if (getArguments() != null && getArguments().containsKey(ARG_URL)) {
      image.setPhotoUri(Uri.parse(getArguments().getString(ARG_URL)));
    }
  }

  /**
   * Tapping the photo closes the hosting activity. getActivity() is null once the fragment is
   * detached.
   */
  @Override
  public void onPhotoTap(View view, float x, float y) {
    if (this != null && getActivity() != null)
      getActivity().finish();
  }

  /**
   * Returning false leaves the long press unconsumed, so other handling still runs.
   */
  public boolean onLongClick(View v) {
    return false;
  }

}
