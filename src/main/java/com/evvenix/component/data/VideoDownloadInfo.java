/*
 * A mutable record of one video download, holding URLs, path, sizes, timing, speed, m3u8 progress,
 * a state code and notification flags, reached through public fields and chainable setters.
 * VideoDownloadManager reads the state, sizes and path to decide on pausing and storage checks,
 * and writes STATE_PAUSE back through setState. Equality and hashing depend only on mVideoUrl, so
 * two records with the same URL count as the same download in collections.
 */
package com.evvenix.component.data;

public class VideoDownloadInfo {

	/**
	 * State codes kept in mState; the manager's connectivity receiver moves STATE_DOWNLOADING and
	 * STATE_WAITTING records to STATE_PAUSE.
	 */
	public static final int STATE_WAITTING=0;
	public static final int STATE_DOWNLOADING=1;
	public static final int STATE_PAUSE=2;
    public static final int STATE_COMPLE =3;
    public static final int STATE_DOWNLOAD_FAILED=4;
    public static final int STATE_NEED_REDOWNLOAD=11;//已经出现错误，需要重新下载
    public static final int STATE_DELETED = 999;
    
	/**
	 * Bits of mHasNotifyFlag that combine: after setNotify and setNotifyComplete the field is 3.
	 */
	public static final int BITMASK_COMPLETE = 0x00000002;
	public static final int BITMASK_HASSHOWNOTIFY = 0x00000001;
	
	public int mHasNotifyFlag=0;
	public static final int TYPE_VIDEO = 8;
	
	public String mVideoUrl="";
	public String mImageUrl="";
	public String mSourceUrl;
	public String mPath="";	
	public String mName="";
	public String mId;
	
	public int mState=0;
	public long mFileID=0;
	public int mDownloadSize=0;//下载部分大小
	public int mTotalSize=0;//总大小
	public long mDownloadFinishTime=0;
	/**
	 * Returned by getmTotalSize only while mTotalSize and mDownloadSize are both 0.
	 */
	public int mInitTotalSize=0;//初始总大小
	public int mUsedTime=0;//花费的时间
	public int mConnectNetworkUsedTime =0;//下载过程中联接和读取数据花费的时间
	public int mProcess;
	public int mMaxSpeed=0; //最大速度
	public long mStarttime=0;
	public long mEndtime=0;
	
	/** 上一次记录的时间*/
    public long lastTime=0;
    
    /** 上一次记录的下载大小*/
    public long lastDownloadSize=0;
    
    public long curSpeed=0; //当前网速
	
    /**
     * 用于作为m3u8文件的下载的计算进度
     */
    public int downloadM3u8FileCount=0;//需要下载m3u8Files链接的个数
    public int currentDownloadM3u8Index=0;//当前正在下载的m3u8Files列表的Index;
    
	/**
	 * A value of 1 or 2 marks an m3u8 download in isM3u8Download; any other value, including the
	 * default 0, does not.
	 */
	public int mFlag=0;

	public String mParseType="0";
	
	public String mQuality = "";
	
	public String mM3u8FileStr = "";
	
	/**
	 * 档案选中
	 */
	private boolean mIsChecked;
	
	private boolean mIsFolder;
	
	public String mVideoId;
	
	public void VideoDownloadInfo(){
	}
	
	
	public void setmM3u8FileStr(String mM3u8FileStr) {
		this.mM3u8FileStr = mM3u8FileStr;
	}


	public String getmM3u8FileStr() {
		return mM3u8FileStr;
	}


	public String getQuality() {
		return mQuality;
	}


	public void setQuality(String mQuality) {
		this.mQuality = mQuality;
	}


	public boolean isM3u8Download(){
		return this.mFlag==1 || this.mFlag==2;
	}
	
	public String getmVideoId() {
		return mVideoId;
	}


	public void setmVideoId(String mVideoId) {
		this.mVideoId = mVideoId;
	}


	public void setmFlag(int mFlag) {
		this.mFlag = mFlag;
	}


	/**
	 * Setters of this form return this so calls can be chained, as in
	 * setURL(u).setPath(p).setState(STATE_WAITTING).
	 */
	public VideoDownloadInfo setdlSize(int curByte) {
		this.mDownloadSize = curByte;
		return this;
	}

	public int getdlSize() {
		return this.mDownloadSize;
	}

	public VideoDownloadInfo setTotalSize(int totalSize) {
		this.setmTotalSize(totalSize);
		return this;
	}

	public int getTotalSize() {
		return this.getmTotalSize();
	}

	public VideoDownloadInfo setURL(String url) {
		this.mVideoUrl = url;
		return this;
	}

	public String getURL() {
		return this.mVideoUrl;
	}

	public VideoDownloadInfo setPath(String path) {
		this.mPath = path;
		return this;
	}


	public VideoDownloadInfo setName(String name) {
		this.mName = name;
		return this;
	}
	
	public String getPath() {
		return this.mPath;
	}

	public VideoDownloadInfo setState(int state) {
		this.setmState(state);
		return this;
	}

	public int getState() {
		return this.getmState();
	}

	public VideoDownloadInfo setDate(long date) {
		this.mDownloadFinishTime = date;
		return this;
	}

	public long getDate() {
		return this.mDownloadFinishTime;
	}

	public VideoDownloadInfo setFileID(long fileId) {
		this.mFileID = fileId;
		return this;
	}

	public long getFileID() {
		return this.mFileID;
	}
	


	/**
	 * With mInitTotalSize 1000 and both other sizes 0, this returns 1000; once mDownloadSize is 50
	 * while mTotalSize is still 0, it returns 0.
	 */
	public int getmTotalSize() {
		if (mTotalSize == 0 && mDownloadSize == 0) {
			return mInitTotalSize;
		}

		return mTotalSize;
	}


	public void setmTotalSize(int mTotalSize) {
		this.mTotalSize = mTotalSize;
	}


	/**
	 * True whenever bit 0x1 is set, whatever the completion bit holds.
	 */
	public boolean hasNotify(){
		return (mHasNotifyFlag & BITMASK_HASSHOWNOTIFY)==BITMASK_HASSHOWNOTIFY;
	}
	public void setNotify(){
		mHasNotifyFlag |= BITMASK_HASSHOWNOTIFY;
	}
	
	public boolean hasNotifyComplete(){
		return (mHasNotifyFlag & BITMASK_COMPLETE)==BITMASK_COMPLETE;
	}
	public void setNotifyComplete(){
		mHasNotifyFlag |= BITMASK_COMPLETE;
	}
	/**
	 * Clears both notification bits at once.
	 */
	public void clearNotifyFlag(){
		mHasNotifyFlag=0;
	}
	
	public int getmState() {
		
		return mState;
	}


	public void setmState(int mState) {
		this.mState = mState;
	}
	

	@Override
	public boolean equals(Object other) {
		// Equal only to itself or to a record whose mVideoUrl is non-null and equal to this one's,
		// so a record whose other side has a null URL equals only itself.
		if(this == other) 
			return true;
		if(other != null && other instanceof VideoDownloadInfo){
			VideoDownloadInfo oi = (VideoDownloadInfo)other;
			if(oi.mVideoUrl != null){
				return oi.mVideoUrl.equals(mVideoUrl);
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// The hash is 33 times the URL's hash, or 0 when the URL is null, and so follows equals,
		// which also looks only at mVideoUrl.
		int code = 0 ;
		if (mVideoUrl != null) {
			code += 33 * mVideoUrl.hashCode();
		}
		return code;
	}
	
	@Override
	public String toString(){
		// Returns null when mVideoUrl has been set to null.
		return mVideoUrl;
	}
	

	public void setmId(String id) {
		this.mId = id;
	}
	
	
	public void setmVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmFileID(long mFileID) {
		this.mFileID = mFileID;
	}

	public void setmDownloadSize(int downloadSize) {
		this.mDownloadSize = downloadSize;
	}

	public void setmDownloadFinishTime(long downloadFinishTime) {
		this.mDownloadFinishTime = downloadFinishTime;
	}

	public void setmInitTotalSize(int initTotalSize) {
		this.mInitTotalSize = initTotalSize;
	}

	public void setmConnectNetworkUsedTime(int connectNetworkUsedTime) {
		this.mConnectNetworkUsedTime = connectNetworkUsedTime;
	}
	
	public void setLastDownloadSize(long lastDownloadSize) {
		this.lastDownloadSize = lastDownloadSize;
	}
	
	/**
	 * 设置downloadM3u8FileCount
	 * 
	 * @param n 需要下载的m3u8文件个数
	 */
	public void setDownloadM3u8FileCount(int n){
		this.downloadM3u8FileCount=n;
	}

	/**
	 * 设置当前记录应该下载的下标索引
	 * 
	 * @param n 下标索引
	 */
	public void setCurrentDownloadM3u8Index(int n){
		this.currentDownloadM3u8Index=n;
	}
	
    public void setmParseType(String m3u8Parse) {
		this.mParseType = m3u8Parse;
	}


	public void setmSourceUrl(String sourceUrl) {
		this.mSourceUrl = sourceUrl;
	}
	
	public boolean isFolder() {
		return mIsFolder;
	}


	public void setIsFolder(boolean isFolder) {
		this.mIsFolder = isFolder;
	}
	
	
	
	public boolean getIsChecked() {
		return mIsChecked;
	}


	public void setIsChecked(boolean mIsFavorite) {
		this.mIsChecked = mIsFavorite;
	}

}
