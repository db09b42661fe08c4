/*
 * Hosts the movie section's screens as fragments in one container and keeps its own back path
 * between them. It opens on the MovieFarmgent list. Each fragment callback it implements builds a
 * new fragment, fills it with ids or cinema details, sets the back flags and tab, then calls
 * switchContent, which hides the current fragment and adds or shows the next. The on-screen back
 * button and the hardware back key run the same branch logic on those flags to choose the previous
 * screen, finishing the activity once the list is showing. A checked-state change on any of the
 * five bottom radio buttons finishes with result -1 and a "result" extra naming the tab.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieCinemaCommentsFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieCinemaMessageFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieCinemaTheaterSeasonFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieFarmgent;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieFilmCommentsFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieFilmDetailsFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MovieTheaterSeasonListFragment;

public class Movie extends FragmentActivity implements MovieFarmgent.MovieFarmgentClickListener, MovieFilmDetailsFragment.MovieFilmDetailsFragmentClickListener, MovieFilmCommentsFragment.MovieFilmCommentsFragmentClickListener, MovieCinemaTheaterSeasonFragment.MovieCinemaTheaterSeasonFragmentClickListener, MovieCinemaMessageFragment.MovieCinemaMessageFragmentClickListener, MovieCinemaCommentsFragment.MovieCinemaCommentsFragmentListener, MovieTheaterSeasonListFragment.MovieTheaterSeasonListFragmentClickListener {
    private ImageButton backMovie;

    /**
     * Set in init, which must run before initFagment because initFagment begins its transaction on
     * it.
     */
    private FragmentManager fm;
    /**
     * The fragment now shown. switchContent hides it before showing the next, so it must already
     * be added when that runs; initFagment gives it its first value.
     */
    private Fragment mCurrFragment;
    private MovieFarmgent movieFarmgent;
    /**
     * Kept so back navigation can show these exact instances again. The forward callbacks that
     * open film details or the seat screen store a fresh instance here each time, so back returns
     * to the latest one.
     */
    private MovieFilmDetailsFragment movieFilmDetailsFragment;
    private MovieCinemaTheaterSeasonFragment movieCinemaTheaterSeasonFragment;
    private MovieCinemaMessageFragment movieCinemaMessageFragment;
    private RadioButton homePage;
    private RadioButton newsPage;
    private RadioButton lifePage;
    private RadioButton bbsPage;
    private RadioButton userCenterPage;

    /**
     * Back state: isBackActivity true means the next back finishes the activity. The other three
     * mark that the screen now shown should return to film details, to the cinema seat screen, or
     * to the cinema message.
     */
    private Boolean isBackActivity = true;
    private Boolean isBackFilmDetailsFragment = false;
    private Boolean isBackCinemaTheaterSeasonFragment = false;
    private Boolean isBackCinemaMessageFragment = false;

    /**
     * 0 for screens reached through the film list, 1 for the cinema path. Only the tab-1 branch of
     * back handling reads the cinema flags.
     */
    private int tab = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        // Order matters: click() registers listeners on the views findId looks up, and init
        // creates fm and movieFarmgent, which every switchContent and back press relies on.
        findId();
        click();
        init();
    }

    private void findId() {
        backMovie = (ImageButton) findViewById(R.id.btn_back_movie);
        homePage = (RadioButton) findViewById(R.id.movie_radiobutton_home_page);
        newsPage = (RadioButton) findViewById(R.id.movie_radiobutton_news_page);
        lifePage = (RadioButton) findViewById(R.id.movie_radiobutton_life_page);
        bbsPage = (RadioButton) findViewById(R.id.movie_radiobutton_bbs_page);
        userCenterPage = (RadioButton) findViewById(R.id.movie_radiobutton_user_center_page);
    }

    private void click() {
        backMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBackActivity is checked first. On tab 0 only the film-details flag decides, so
                // comments → details → list → finish takes three presses.
                if (isBackActivity) {
                    setResult(0);
                    finish();
                } else if (tab == 0) {
                    if (isBackFilmDetailsFragment) {
                        isBackActivity = false;
                        isBackFilmDetailsFragment = false;
                        switchContent(movieFilmDetailsFragment);
                    } else {
                        isBackActivity = true;
                        switchContent(movieFarmgent);
                    }
                } else {
                    // In the cinema path film comments go back to the film details, cinema comments
                    // go back to the cinema message, and only then to the seat screen.
                    if (isBackFilmDetailsFragment) {
                        isBackActivity = false;
                        isBackFilmDetailsFragment = false;
                        switchContent(movieFilmDetailsFragment);
                    } else if (isBackCinemaTheaterSeasonFragment) {
                        isBackActivity = false;
                        if (isBackCinemaMessageFragment) {
                            isBackCinemaMessageFragment = false;
                            switchContent(movieCinemaMessageFragment);
                        } else {
                            isBackCinemaTheaterSeasonFragment = false;
                            switchContent(movieCinemaTheaterSeasonFragment);
                        }
                    } else {
                        isBackActivity = true;
                        switchContent(movieFarmgent);
                    }
                }
            }
        });

        // OnCheckedChangeListener fires on both check and uncheck, and none of these five
        // listeners reads isChecked, so any change to these buttons ends the activity.
        homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resultActivity("home");
            }
        });

        newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resultActivity("news");
            }
        });

        lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resultActivity("life");
            }
        });

        bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resultActivity("bbs");
            }
        });

        userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resultActivity("user");
            }
        });
    }

    /**
     * FragmentTab切换的时候结束当前的activity
     * @param str
     */
    private void resultActivity(String str) {
        // -1 is Activity.RESULT_OK, so the caller can read the "result" extra (home, news, life,
        // bbs or user). The back button instead finishes with 0, RESULT_CANCELED, and no data.
        Intent intent = new Intent();
        intent.putExtra("result", str);
        setResult(-1, intent);
        finish();
    }

    private void init() {
        fm = getSupportFragmentManager();
        // Held in a field because both back handlers return to this same instance when nothing
        // else is flagged.
        movieFarmgent = new MovieFarmgent();

        initFagment(movieFarmgent);
    }

    /**
     * 最先加载的类
     * @param fragment 加载的类对象
     */
    private void initFagment(Fragment fragment) {
        mCurrFragment = fragment;
        getSupportFragmentManager().beginTransaction();

        FragmentTransaction transaction = fm.beginTransaction();
        // replace leaves only this fragment in the container, and the transaction is put on the
        // back stack.
        transaction.replace(R.id.movie_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 切换Fragment
     * @param to
     */
    public void switchContent(Fragment to) {
        // Forward callbacks pass a newly built fragment, which takes the add branch and gets a
        // back stack entry. Stored fragments shown again by back take the show branch and add no
        // entry. Hidden fragments stay added, so their views and state persist while another
        // screen is visible.
        if (mCurrFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction = fm.beginTransaction();
                transaction.hide(mCurrFragment).add(R.id.movie_content, to); // 隐藏当前的fragment，add下一个到Activity中
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                transaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
        // Assigned even when to is already current, in which case nothing is committed.
        mCurrFragment = to;
    }

    /**
     * 电影界面列表的点击
     * @param Id 电影ID
     */
    @Override
    public void movieFilmDetailClickListener(String Id) {
        // Resets tab to 0 so later back presses use the film-path branch.
        tab = 0;
        isBackActivity = false;
        movieFilmDetailsFragment = new MovieFilmDetailsFragment();
        movieFilmDetailsFragment.setMoiveId(Id);
        switchContent(movieFilmDetailsFragment);
    }

    /**
     * 电影详细的评论
     * @param id 电影ID
     */
    @Override
    public void movieDetailReviewClickLisener(String id) {
        // Makes film details the return target. The comments fragment is not kept in a field
        // because nothing navigates back to it.
        isBackActivity = false;
        isBackFilmDetailsFragment = true;
        MovieFilmCommentsFragment movieFilmCommentsFragment = new MovieFilmCommentsFragment();
        movieFilmCommentsFragment.setId(id);
        switchContent(movieFilmCommentsFragment);
    }

    /**
     * 电影点击返回键后
     */
    @Override
    public void movieFilmCommentsFragmentClickListener() {
        // Same effect as pressing back from film comments: clear the flag and show the stored
        // details instance.
        isBackActivity = false;
        isBackFilmDetailsFragment = false;
        switchContent(movieFilmDetailsFragment);
    }

    /**
     * 电影座位下单
     * @param cinemaId 影院ID
     * @param cinemaName 影院名字
     * @param cinemaAddress 影院详细地址
     * @param cinemaPhoneNum 影院联系电话
     * @param moiveId 电影Id
     */
    @Override
    public void movieTheaterSeasonListFragmentClickListener(String cinemaId,
                                                            String cinemaName, String cinemaAddress,
                                                            String cinemaPhoneNum, String moiveId) {
        // Seat screen reached from a film's cinema list: tab 0 with isBackFilmDetailsFragment
        // true, so one back press clears the flag and jumps straight to film details, skipping the
        // cinema list.
        tab = 0;
        isBackActivity = false;
        isBackFilmDetailsFragment = true;
        movieCinemaTheaterSeasonFragment = new MovieCinemaTheaterSeasonFragment();
        movieCinemaTheaterSeasonFragment.setCinemaId(cinemaId);
        movieCinemaTheaterSeasonFragment.setcName(cinemaName);
        movieCinemaTheaterSeasonFragment.setcAddress(cinemaAddress);
        movieCinemaTheaterSeasonFragment.setcPhoneNum(cinemaPhoneNum);
        movieCinemaTheaterSeasonFragment.setGalleryMovieId(moiveId);
        switchContent(movieCinemaTheaterSeasonFragment);
    }

    /**
     * 电影详细点击影院座位
     * @param id 电影id
     */
    @Override
    public void movieDetailCinemaClickLisener(String id) {
        // tab is left as it was. The flag makes back from the cinema list return to film details.
        isBackActivity = false;
        isBackFilmDetailsFragment = true;
        MovieTheaterSeasonListFragment movieTheaterSeasonListFragment = new MovieTheaterSeasonListFragment();
        movieTheaterSeasonListFragment.setMoiveId(id);
        switchContent(movieTheaterSeasonListFragment);
    }

    /**
     * 影院列表点击事件 下单
     * @param cinemaId 影院ID
     * @param cinemaName 影院名字
     * @param cinemaAddress 影院详细地址
     * @param cinemaPhoneNum 影院联系电话
     * @param moiveId 电影ID
     */
    @Override
    public void cinemaItemsClickListener(String cinemaId, String cinemaName,
                                         String cinemaAddress, String cinemaPhoneNum, String moiveId) {
        // Entry to the cinema path: tab 1, with the seat-screen flag cleared, so back from this
        // screen goes to the list when no film-details flag is set.
        tab = 1;
        isBackActivity = false;
        isBackCinemaTheaterSeasonFragment = false;
        movieCinemaTheaterSeasonFragment = new MovieCinemaTheaterSeasonFragment();
        movieCinemaTheaterSeasonFragment.setCinemaId(cinemaId);
        movieCinemaTheaterSeasonFragment.setcName(cinemaName);
        movieCinemaTheaterSeasonFragment.setcAddress(cinemaAddress);
        movieCinemaTheaterSeasonFragment.setcPhoneNum(cinemaPhoneNum);
        movieCinemaTheaterSeasonFragment.setGalleryMovieId(moiveId);
        switchContent(movieCinemaTheaterSeasonFragment);
    }

    /**
     * 影院场次上点击电影详细
     * @param id 电影id
     */
    @Override
    public void movieDetailedClickListener(String id) {
        // Film details opened from the seat screen: the film-details flag is cleared and the
        // seat-screen flag set, so a back press here on tab 1 returns to the stored seat screen.
        tab = 1;
        isBackActivity = false;
        isBackFilmDetailsFragment = false;
        isBackCinemaTheaterSeasonFragment = true;
        movieFilmDetailsFragment = new MovieFilmDetailsFragment();
        movieFilmDetailsFragment.setMoiveId(id);
        switchContent(movieFilmDetailsFragment);
    }

    /**
     * 从影院座位预订跳转到影院详细
     * @param cinemaId 影院ID
     * @param cinemaName 影院名字
     * @param cinemaAddress 影院详细地址
     * @param cinemaPhoneNum 影院联系电话
     */
    @Override
    public void cinemaMessageClickListener(String cinemaId, String cinemaName, String cinemaAddress, String cinemaPhoneNum) {
        // Sets the seat-screen flag so back from the cinema message returns to the seat screen it
        // was opened from.
        tab = 1;
        isBackActivity = false;
        isBackFilmDetailsFragment = false;
        isBackCinemaTheaterSeasonFragment = true;
        movieCinemaMessageFragment = new MovieCinemaMessageFragment();
        movieCinemaMessageFragment.setCinemaId(cinemaId);
        movieCinemaMessageFragment.setCinemaNameStr(cinemaName);
        movieCinemaMessageFragment.setCinemaAddressStr(cinemaAddress);
        movieCinemaMessageFragment.setCinemaPhoneNumStr(cinemaPhoneNum);
        switchContent(movieCinemaMessageFragment);
    }

    /**
     * 点击影院评论
     * @param id 影院Id
     */
    @Override
    public void movieCinemaMessageFragmentClickListener(String id) {
        // With this flag set, the next back shows the stored message fragment and keeps the
        // seat-screen flag for the press after.
        tab = 1;
        isBackActivity = false;
        isBackCinemaMessageFragment = true;
        MovieCinemaCommentsFragment movieCinemaCommentsFragment = new MovieCinemaCommentsFragment();
        movieCinemaCommentsFragment.setId(id);
        switchContent(movieCinemaCommentsFragment);
    }

    /**
     * 影院评论点击完成后
     */
    @Override
    public void movieCinemaCommentsFragmentListener() {
        // Mirrors a back press from cinema comments: clear the message flag and show the stored
        // message fragment.
        tab = 1;
        isBackActivity = false;
        isBackCinemaMessageFragment = false;
        switchContent(movieCinemaMessageFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same decisions as the back button's listener, except that finishing here sets no result.
        // Keys other than back match neither branch, and false is returned for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
            if (tab == 0) {
                if (isBackFilmDetailsFragment) {
                    isBackActivity = false;
                    isBackFilmDetailsFragment = false;
                    switchContent(movieFilmDetailsFragment);
                } else {
                    isBackActivity = true;
                    switchContent(movieFarmgent);
                }
            } else {
                if (isBackFilmDetailsFragment) {
                    isBackActivity = false;
                    isBackFilmDetailsFragment = false;
                    switchContent(movieFilmDetailsFragment);
                } else if (isBackCinemaTheaterSeasonFragment) {
                    isBackActivity = false;
                    if (isBackCinemaMessageFragment) {
                        isBackCinemaMessageFragment = false;
                        switchContent(movieCinemaMessageFragment);
                    } else {
                        isBackCinemaTheaterSeasonFragment = false;
                        switchContent(movieCinemaTheaterSeasonFragment);
                    }
                } else {
                    isBackActivity = true;
                    switchContent(movieFarmgent);
                }
            }
        }
        return false;
    }
}
