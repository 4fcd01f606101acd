/*
 * Plays videos from several sources through the playback calls of VideoPlayerBaseBar. Each
 * playVideo or standbyVideo overload first fills the name and path fields from its source. For a
 * Post or NetdiskFile it also builds a default VideoRes from the media width and height. It then
 * turns any alternative VideoMeta specs into a list of VideoRes entries, with the default alone
 * when there are none, before playing or only standing by. The other sources pass a name and a URL
 * straight to _playVideo, and the remaining overrides forward danmu, comment, post and menu calls
 * to base-class setters.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.midenor.boss.model.CamFile;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.VideoMeta;
import com.midenor.util.StringUtil;
import com.foxda.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerBar extends VideoPlayerBaseBar {
		private final static String TAG = "VideoPlayerBar";
		
		/**
		 * These four fields are written by the entry method right before the load helpers read
		 * them, so they must be set first.
		 */
		private String mVideoPath;
		private long mPostId;
		private VideoRes mDefaultVideoRes;
		private String mVideoName;
	
		private NetDiskController.OnFindAlerVideoSpecListener mOnFindAlerVideoSpecListener = new NetDiskController.OnFindAlerVideoSpecListener() {

			@Override
			public void onFindAlerVideoSpec(int code, ArrayList<VideoMeta> list) {
				// Code 1 plays with the returned specs; any other code shows the loading_fail hint
				// and plays nothing.
				if(code == 1){
					loadVideoResAndPlay(list);
				}else{
					popupHint(R.string.loading_fail);
				}
			}
		};
		
		public VideoPlayerBar(Activity context) {
			super(context);
		}
		
		public VideoPlayerBar(Activity context,int defaultMode) {
			super(context,defaultMode);
		}
		
	
		
		private void loadVideoResAndPlay(List<VideoMeta> list){
			ArrayList<VideoRes> videoRes = new ArrayList<VideoRes>();
			// A null or empty list falls back to mDefaultVideoRes alone, so _playVideo always gets
			// at least one resolution.
			if(list == null || list.size()==0){
				videoRes.add(mDefaultVideoRes);
			}else{
				for(VideoMeta meta:list){
					// Each spec is parsed against the same mVideoPath, so that field has to hold
					// this video's URL already.
					videoRes.add(VideoRes.parseVideoRes(mVideoPath,meta));
				}
			}
			
			_playVideo(mVideoName,mVideoPath, mPostId,videoRes);
		}
		
		
		/**
		 * Builds the same list as loadVideoResAndPlay but hands it to _standByVideo, which only
		 * prepares the player.
		 */
		private void loadVideoResAndStandBy(List<VideoMeta> list){
			ArrayList<VideoRes> videoRes = new ArrayList<VideoRes>();
			if(list == null || list.size()==0){
				videoRes.add(mDefaultVideoRes);
			}else{
				for(VideoMeta meta:list){
					videoRes.add(VideoRes.parseVideoRes(mVideoPath,meta));
				}
			}
			
			_standByVideo(mVideoName,mVideoPath, mPostId,videoRes);
		}

		@Override
		public void standbyVideo(Post file) {
		
		
			String thumbUrl = file.getCoverImageUrl();
			// The cover URL is passed as both arguments.
			setStandByShot(thumbUrl, thumbUrl);
			
			mPostInfo = file;
			mPostId = file.getId();
			// A Post supplies no name here, so the title is left empty.
			mVideoName = "";
			mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(),file);
			// calVideoResId maps the post's media width and height to the default resolution id.
			mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(
					file.getExtraData().getMediaWidth(), 
					file.getExtraData().getMediaHeight()));
			
				// Must come after mVideoPath and mDefaultVideoRes are set, because
				// loadVideoResAndStandBy reads both.
				List<VideoMeta> res = file.getExtraData().getAlernativeVideoSpec();
				loadVideoResAndStandBy(res);
		}
		
		@Override
		public void playVideo(Post file) {
		
			String thumbUrl = file.getCoverImageUrl();
			setStandByShot(thumbUrl, thumbUrl);
			mPostId = file.getId();
		
			mPostInfo = file;
			mVideoName = "";
			mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(),file);
			mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(
					file.getExtraData().getMediaWidth(), 
					file.getExtraData().getMediaHeight()));
			
				List<VideoMeta> res = file.getExtraData().getAlernativeVideoSpec();
				loadVideoResAndPlay(res);
		}
		
		@Override
		public void playVideo(ThemeInfo file) {
			
		
			String thumbUrl = file.getLarge_thumb();
			setStandByShot(thumbUrl, thumbUrl);
			
			mVideoName = file.getName();
			mVideoPath = file.getVideo();
			// Plays a single URL with no resolution list and leaves mPostId and mPostInfo as they
			// were.
			_playVideo(mVideoName,mVideoPath);
		}
		
		public void playVideo(NetdiskFile file) {
			// Unlike the Post overloads, this hides the standby UI instead of setting a standby
			// shot.
			setStandbyUi(false);
			mVideoName = file.getName();
			mVideoPath = file.getDownloadUrl();
			mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(
					file.getMediaWidth(), 
					file.getMediaHeight()));
			
			List<VideoMeta> res = file.getAlernativeVideoSpecList();
			loadVideoResAndPlay(res);
		}
		
		// prefers the small file, falls back to the big one
		public void playVideo(HTMLFile file) {
			setStandbyUi(false);
			mVideoName = file.getName();
			if(!StringUtil.isNon(file.getSamllFileUrl())){
				mVideoPath = file.getSamllFileUrl();
			}else{
				mVideoPath = file.getBigFileUrl();
			}
			_playVideo(mVideoName,mVideoPath);
		}
		
		public void playVideo(CamFile file) {
            setStandbyUi(false);
            mVideoName = file.getName();
            // The camera file's path is used as given, with no resolution list.
            mVideoPath = file.getPath();
            _playVideo(mVideoName,mVideoPath);
        }
		
		// playing work require URL
		public void playVideo(String name,String URL) {
		    setStandbyUi(false);
	        _playVideo(name,URL);
	    }
		
		// playing work require localFilePath
	    public void playVideo(String localFilePath) {
	        setStandbyUi(false);
	        File file = new File(localFilePath);
	        // A missing path or a directory returns silently, after the standby UI has already
	        // been hidden.
	        if (!file.exists() || !file.isFile()) {
	            return;
	        }else{
	            // The file name becomes the title shown for the video.
	            _playVideo(file.getName(),localFilePath);
	        }
	    }
		
		@Override
		public void addDanmuComment(String sendText) {
			addDanmaKuShowTextAndImage(sendText);
		}
		
		@Override
		public void danmuSwitcher(boolean isOpen) {
			setDanmaVisible(isOpen);
		}

		@Override
		public void onCommentSuccess(long commentId) {
			setLastCommentId(commentId);
		}

		@Override
		public void updatePost(Post post) {
			// Only swaps the stored post; playback is not restarted.
			mPostInfo = post;
		}

		@Override
		public void setOnVedioMenuClickLs(VedioMenuSelectListener ls) {
			setmVedioMenuSelectListener(ls);
		}

		@Override
		public void setNewdanmuListener(getNewDanmuListener ls) {
			setNewDanmuListener(ls);
		}

}
