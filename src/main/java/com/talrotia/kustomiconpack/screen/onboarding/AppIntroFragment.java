/*
 * Shows one onboarding page with a title, a description, an image and a background colour, all
 * read from the fragment's arguments. newInstance packs those values into a Bundle, and onCreate
 * copies them into fields. onCreateView then binds the layout's views and applies the fields to
 * them. The arguments must therefore be set before the fragment is created.
 */
package com.talrotia.kustomiconpack.screen.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrotia.kustomiconpack.R;
import com.bumptech.glide.Glide;

public class AppIntroFragment extends Fragment {

  @BindView(R.id.title) TextView titleTv;
  @BindView(R.id.image) ImageView image;
  @BindView(R.id.description) TextView descriptionTv;
  @BindView(R.id.root) LinearLayout root;

  private int iconRes;
  private CharSequence titleText;
  private CharSequence descriptionText;
  private int bgColor;
  private int titleColor;
  private int descriptionColor;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no arguments, or an empty bundle, every field keeps its default of 0 or null. That
    // gives a page with no text and a bgColor of 0, which setBackgroundColor treats as fully
    // transparent.
    if (getArguments() != null && getArguments().size() != 0) {
      iconRes = getArguments().getInt("drawable");
      titleText = getArguments().getCharSequence("title");
      descriptionText = getArguments().getCharSequence("desc");
      bgColor = getArguments().getInt("bg_color");
      // A missing key and a stored 0 both mean no custom colour. newInstance always stores 0, so
      // pages built through it never get a custom title or description colour.
      titleColor = getArguments().containsKey("title_color") ? getArguments().getInt("title_color")
          : 0;
      descriptionColor = getArguments().containsKey("desc_color") ? getArguments().getInt("desc_color")
          : 0;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_text_intro, container, false);
    ButterKnife.bind(this, view);

    titleTv.setText(titleText);
    // 0 is the unset marker, so in that case the layout's own text colour is kept.
    if (titleColor != 0) titleTv.setTextColor(titleColor);

    descriptionTv.setText(descriptionText);
    if (descriptionColor != 0) descriptionTv.setTextColor(descriptionColor);

    // Glide loads the image by its drawable resource id and follows this fragment's lifecycle, so
    // the request stops along with the fragment.
    Glide.with(this)
        .load(iconRes)
        .into(image);

    root.setBackgroundColor(bgColor);
    ButterKnife.bind(this, view);

    return view;
  }

  /**
   * imageDrawable must be a drawable resource id. bgColor is a packed ARGB int, in the form
   * setBackgroundColor takes.
   */
  public static AppIntroFragment newInstance(CharSequence titleText, CharSequence descriptionText,
                                             int imageDrawable, int bgColor) {
    AppIntroFragment fragment = new AppIntroFragment();

    Bundle args = new Bundle();
    args.putCharSequence("title", titleText);
    args.putCharSequence("desc", descriptionText);
    args.putInt("drawable", imageDrawable);
    args.putInt("bg_color", bgColor);
    args.putInt("title_color", 0);
    args.putInt("desc_color", 0);
    fragment.setArguments(args);
    return fragment;
  }
}
