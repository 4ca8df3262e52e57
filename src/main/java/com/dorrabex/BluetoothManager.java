/*
 * Decodes framed messages from a connected head unit, spreads the results across the app, and
 * builds outgoing frames. analyzeCommand checks a 0xc0 header, a two-byte length and an additive
 * checksum, then switches on the command byte. Each case updates the shared Ap state, persists
 * values through MyUtils and calls the matching listener, and each listener kind has a single slot
 * filled by its setter. write_with_crc wraps outgoing payloads in a 0xf0 frame and passes them to
 * BluetoothChatService. init must run before any frame is parsed, because it supplies the context,
 * Ap, chat service and UI handler and starts the worker thread that opens sub-view screens one at
 * a time.
 */
package com.dorrabex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.dorrabex.ap.Ap;
import com.dorrabex.datas.AppGlobal;
import com.dorrabex.utils.ByteUtils;
import com.dorrabex.utils.MyUtils;

import java.util.Arrays;
import java.util.Vector;

/**
 * Used as a single instance from getInstance. Most state it shares with screens is kept in Ap
 * fields and in saved keys rather than in this object, so readers of those keys see whatever the
 * last frame of that kind wrote.
 */
public class BluetoothManager 
{	
	private final static String TAG = "BTManager";
	
	/**
	 * Set by init and used for every save call, broadcast and toast, so analyzeCommand must not
	 * run before init.
	 */
	private Context context = null;
	/**
	 * The application object cast to Ap; its systemAp, audioAp and radioAp fields are overwritten
	 * in place by incoming frames and read by other screens.
	 */
	private Ap ap;
	String Q = "daohang";
	String q = "";
	String q1 = "";
	PowerManager.WakeLock wl;
	private Vibrator m_vibrator = null; //震动提示
	
	/**
	 * Sink for write_with_crc; while it is null, outgoing frames are built and then dropped
	 * without error.
	 */
	private BluetoothChatService mBlueToothChatService; //蓝牙
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static BluetoothManager m_BluetoothManager = null; //蓝牙管理单例
	
	private OnDevFunctionModuleListener mDevFunctionModuleListener; //设备功能模块
	private OnKeyCodeChangeListener mKeyCodeListener; //按键键码
	private OnDeviceStateListener mDeviceStateListener; //设备状态
	private OnVolumeChangeListener mVolumeListener; //音量改变
	private OnMuteChangeListener mMuteListener; //静音改变
	private OnSunplusDataChangeListener mModeListener; //工作模式改变
	private OnSubViewChangeListener mSubViewListener; //子页面
	private OnHomeFocusChangeListener mHomeFocusListener; //主焦点改变
	private OnSetupFunctionModuleListener mSetupFunctionModuleListener; //设置功能
	private OnFadBalRangeListener mFad_Bal_RangeListener; //前后平衡范围
	private OnPlayStatusChangeListener mPlayStatusListener; //播放状态改变
	private OnCurrentPlayTimeChangeListener mCurrentPlayTimeListener; //当前播放时间改变
	private OnRadioDataChangeListener m_radioListener; //收音机数据改变
	private OnSignalChangeListener m_signalListener; //信号改变
	private OnRadioAddressMSGChangeListener m_radioMsgListener; //收音机地址消息改变
    private OnRadioTextMSGChangeListener m_radioTextListener; //收音机文字消息改变
    private OnRadioPS_ChannelChangeListener m_radioPS_ChannelListener; //收音机_PS频道改变
    private OnBTMusic_Status_ChangeListener mBTMusic_Status_Listener; //蓝牙音乐_状态改变
    private OnBTDisconnectListener mBT_Disconnect_Listener; //蓝牙 断开
    private OnRepeatChangeListener mRepeatListener; //重复播放改变
    private OnRandomChangeListener mRandomListener; //随机播放改变
    private OnNewID3FileNameListener mNewID3FileNameListener; //新id3_文件名改变
    private OnNewID3TitleListener mNewID3TitleListener; //新id3_标题改变
    private OnNewID3ArtistListener mNewID3ArtistListener; //新id3_艺术家改变
    private OnNewID3AlbumListener mNewID3AlbumListener; //新id3_专辑改变
    private OnNewID3PICListener mNewID3PICListener; //新id3图片改变
    private OnBalanceZoneChangeListener mBalanceZoneListener; //平衡区域改变
    private OnFaderChangeListener mFaderListener; //前后平衡改变
	private OnBalanceChangeListener mBalanceListener; //平衡改变
	private OnSwfChangeListener mSwfListener; //超重低音改变
	private OnLoudChangeListener mLoudListener; //响度改变
	private OnLoudCFChangeListener mLoudCFListener; //响度频率改变
	private OnGainRangeListener mGainRangeListener; //增益范围改变
	private OnSingleGainValueListener mSingleGainValueListener; //单个增益值改变
	private OnAllGainValueListener mAllGainValueListener; //增益值改变
	private OnFadBalChangeListener mFadBalListener; //前后平衡改变
	private OnEQChangeListener mEQListener; //均衡器类型改变
	private OnEqRangeChangeListener mEQRangeListener; //均衡器范围改变
	private OnSingleEqValueListener singleEqValueListener;  //单个均衡值改变
	private OnAllEqValueListener allEqValueListener; //全部均衡值改变
	private OnAlignmentUnitListener mAlignmentUnitListener; //校准时间单位改变
	private OnAlignmentPositionListener mAlignmentPositionListener; //校准座位改变
	private OnSingleAlignmentDelayListener mSingleAlignmentDelayListener; //单个校准延迟改变
	private OnAllAlignmentDelayListener mAllAlignmentDelayListener; //校准延迟时间改变
	private OnXoverSingleSpeakerValueListener mXoverSingleSpeakerValueListener; //单个扬声器值改变
	private OnXoverSpeakerValueListener mXoverSpeakerValueListener; //扬声器值改变
	private OnXoverSpeakerRangeListener mXoverSpeakerRangeListener; //扬声器范围改变
	private OnXoverSpeakerEnableListener mXoverSpeakerEnableListener; //扬声器可用改变
	private OnXoverTypeListener mXoverTypeListener; //扬声器类型改变
	private OnSingleAlignmentGainValueListener mSingleAlignmentGainValueListener; //单独校准增益值改变
	private OnBTMusicTitleChangeListener mBTMusicTitleListener;
    private OnBTMusicArtistChangeListener mBTMusicArtistListener;
    private OnBTMusicAlbumChangeListener mBTMusicAlbumListener;
    private OnUsbNameChangeListener mUsbNameListener;
    private OnUsbTitleChangeListener mUsbTitleListener;
    private OnUsbArtistChangeListener mUsbArtistListener;
    private OnUsbAlbumChangeListener mUsbAlbumListener;
    private OnID3FileNameListener mID3FileNameListener;
    private OnID3MetadtaChangeListener mID3MetaDataChangeListener;
    private OnTotalTimeChangeListener mTotalTimeListener;

	private OnAutoManualChangeListener mAutoManualListener;
	private OnSkinNumChangeListener mSkinNumListener;
	private OnBlueChangeListener mBlueListener;
	private OnGreenChangeListener mGreenListener;
	private OnRedChangeListener mRedListener;
	private OnWallpaperChangeListener mWallpaperListener;

	private OnVideoBrightnessChangeListener m_BrightnessListener;
	private OnVideoContrastChangeListener m_ContrastListener;
	private OnVideoHueChangeListener m_HueListener;
	private OnVideoSaturationChangeListener m_SaturationListener;
	private OnVideoSharpChangeListener m_SharpListener;

	private OnSwfVolChangeListener m_SwfVolListener;
	private OnSwfFreqChangeListener m_SwfFreqListener;

	private OnBTStatusChangeListener mBT_StatusListener; //蓝牙状态
	private OnOpenActyTaskChangeListener mOpenActyTaskChangeListener; //开启下一活动
	private OnSxmLockStatusListener mSxmLockStatusListener; //sxm 锁定状态
	private OnSxmPWD_StatusListener mSxmPWD_StatusListener; //sxm PWD状态
	private OnSxmBandListener mSxmBandListener; //sxm波段
 	private OnSxmChannel_NumListener mSxmChannel_NumListener; //sxm频道号
 	private OnSxmChannel_NameListener mSxmChannel_NameListener; //sxm频道名称
 	private OnSxmCategory_NameListener mSxmCategory_NameListener; //sxm类别名
 	private OnSxmArtistListener mSxmArtistListener; //sxm艺人
 	private OnSxmSongListener mSxmSongListener; //sxm歌曲
 	private OnSxmInfoListener mSxmInfoListener; //sxm信息
 	private OnSxmChannel_UListener mSxmChannel_UListener; //sxm U频道
 	private OnSxmCategory_NumListener mSxmCategory_NumListener; //sxm类别号
 	private OnSxmSignal_GradeListener mSxmSignal_GradeListener; //sxm信号等级
 	private OnSxmTuner_StatusListener mSxmTuner_StatusListener; //sxm调谐器状态
 	private OnSxmIndCodeListener mSxmIndCodeListener; //sxm ind代码
 	private OnSxmUpdatePWDListener mSxmUpdatePWDListener; //sxm 更新PWD
 	
 	private OnSxmBtnActionListener mSxmBtnActionListener;
 	private OnSxmMatureLockStatusChangeListener mSxmMatureLockStatusListener;
	
	private OnTrebleBassListener mTrebleBassListener; //高音低音监听
 	
 	/**
 	 * Started by init and released by stop; it is the only consumer of m_vecActyList.
 	 */
 	ActyListThread m_ActyListThread = null; //活动列表线程
 	
 	int temp_test = 0;
 	
 	private OnVolumeRangeChangeListener m_VolumeRangeListener;
 	
 	/**
 	 * Receives the whole 0x02 payload including the command byte, so data[0] is always 0x02 and
 	 * the state values start at data[1].
 	 */
 	public interface OnDevFunctionModuleListener{
		public void onDevFunctionModuleChange(byte[] data);
	}
 	
 	/**
 	 * Every setter in this class stores into one slot, so a second registration replaces the
 	 * first, and passing null silences that event because each notify helper checks for null
 	 * before calling.
 	 */
 	public void setonDevFunctionModuleListener(OnDevFunctionModuleListener listener){
		mDevFunctionModuleListener = listener;
	}
	
	public interface OnKeyCodeChangeListener{
		/**
		 * Fed from 0x04 frames with readBuf_t[1] masked to 0..255, so a key byte of 0x90 arrives
		 * as 144 rather than a negative number.
		 */
		public void onKeyCodeChange(int data);
	}
	
	public void setonKeycodeChangeListener(OnKeyCodeChangeListener listener){
		mKeyCodeListener = listener;
	}
	
	/**
	 * One listener receives three separate events: 0x35 frames drive onDiscInStateChange, 0x36
	 * drive onUSBInStateChange and 0x37 drive onSdCardInStateChange.
	 */
	public interface OnDeviceStateListener {
		public void onDiscInStateChange(int nState);
		public void onUSBInStateChange(int nState);
		public void onSdCardInStateChange(int nState);
	}
	
	public void setonDeviceStateListener(OnDeviceStateListener listener){
		mDeviceStateListener = listener;
	}
	
	public interface OnVolumeChangeListener {
		/**
		 * Gets the raw first payload byte of a 0x0a frame; it is skipped once right after mode 0
		 * has been reported, while the value is still saved.
		 */
		public void onVolumeChange(byte volume_value);
	}
	public void setonVolumeListener(OnVolumeChangeListener listener){
		mVolumeListener = listener;
	}
	
	public interface OnMuteChangeListener{
		public void onMuteChange(byte mute_data);
	}
	
	public void setonMuteListener(OnMuteChangeListener listener){
		mMuteListener = listener;
	}
	
	public interface OnSunplusDataChangeListener {
		/**
		 * Called for 0x05 mode reports; modes 0x00 and 0xa0 arrive at once on the parsing thread,
		 * while the other accepted modes arrive later through mDelayHandler.
		 */
		public void onSwitchModeChange(int nMode);
	}
	
	public void setonSunplusDataChangeListener(OnSunplusDataChangeListener listener){
		mModeListener = listener;
	}
	
	
	// 监听子页面Id
	public interface OnSubViewChangeListener {
		/**
		 * Only called for sub view ids outside the set that analyzeCommand queues to
		 * ActyListThread; ids in that set go to OnOpenActyTaskChangeListener instead.
		 */
		public void onSubViewChange(int value);
	}
	
	public void setonSubViewChangeListener(
			OnSubViewChangeListener listener) {
		mSubViewListener = listener;
	}
	
	//主页焦点，或者说是主页现在进入的哪个音源
	public interface OnHomeFocusChangeListener {
		/**
		 * Receives the unsigned byte at readBuf_t[1] of a 0x07 frame, which is also saved under
		 * "current.source".
		 */
		public void onHomeFocusChange(int value);
	}
	
	public void setonHomeFocusChangeListener(
			OnHomeFocusChangeListener listener) {
		mHomeFocusListener = listener;
	}
	
	public interface OnSetupFunctionModuleListener{
		/**
		 * Like the function-module listener, this gets the full 0x08 payload with the command byte
		 * at data[0].
		 */
		public void onSetupFunctionModuleChange(byte[] data);
	}
	
	public void setonSetupFunctionModuleChangeListener(OnSetupFunctionModuleListener listener){
		mSetupFunctionModuleListener = listener;
	}
	
	//前后平衡范围
	public interface OnFadBalRangeListener {
		/**
		 * Receives the first payload byte of a 0x1b frame; the byte is widened to int after a byte
		 * cast, so values above 0x7F arrive negative.
		 */
		public void onFad_Bal_RangeChange(int nRange);
	}
	
	public void setonFadBalRangeChangeListener(OnFadBalRangeListener listener){
		mFad_Bal_RangeListener = listener;
	}
	

	public interface OnPlayStatusChangeListener {
		public void onPlayStatusChange(byte value);
	}
	
	public void setonPlayStatusChangeListener (
			OnPlayStatusChangeListener listener) {
		mPlayStatusListener = listener;
	}
	
	public interface OnCurrentPlayTimeChangeListener {
		/**
		 * Gets the 0x12 payload unparsed, command byte first; nothing in this class saves the play
		 * time.
		 */
		public void onCurrentPlayTimeChange (byte[] data);
	}
	
	public void setonCurrentPlayTimeChangeListener(
			OnCurrentPlayTimeChangeListener listener) {
		mCurrentPlayTimeListener = listener;
	}
	
	// 收音机数据改变监听器
	public interface OnRadioDataChangeListener {
		/**
		 * Frequency data comes from 0x5c frames and channel data from 0x5d frames, both as whole
		 * payloads with the command byte at index 0.
		 */
		public void onRadioFreqValueChange(byte[] value);
		public void onRadioChannelsValueChange(byte[] value);
	}
	
	public void setonRadioChangeListener(OnRadioDataChangeListener listener) {
		m_radioListener = listener;
	}
	
	// 信号改变监听器
	public interface OnSignalChangeListener {
		/**
		 * onLocDxIconValueChange is driven by 0x5a and onRdsValueChange by 0x5b, each with the
		 * single byte at readBuf_t[1].
		 */
		public void onLocDxIconValueChange(byte value);
		public void onRdsValueChange(byte value);
	}
	
	public void setonSignalChangeListener(OnSignalChangeListener listener) {
		m_signalListener = listener;
	}
	
	// 收音机地址消息改变监听器
	public interface OnRadioAddressMSGChangeListener {
		public void onRadioAddressMsgChange(byte[] value);
	}
	
	public void setonRadioAddressMsgChangeListener(OnRadioAddressMSGChangeListener listener) {
		m_radioMsgListener = listener;
	}
	
	// 收音机文字信息改变监听器
	public interface OnRadioTextMSGChangeListener {
		public void onRadioTextMsgChange(byte[] value);
	}
	
	public void setonRadioTextMsgChangeListener(OnRadioTextMSGChangeListener listener) {
		m_radioTextListener = listener;
	}
	
	// 收音机PS频道消息改变监听器
	public interface OnRadioPS_ChannelChangeListener {
		/**
		 * Called for every 0x61 frame whatever the current band, while saving happens only for
		 * bands 7, 8 and 9.
		 */
		public void onRadioPS_ChannelChange(byte[] value);
	}
	
	public void setonRadioPS_ChannelChangeListener(OnRadioPS_ChannelChangeListener listener) {
		m_radioPS_ChannelListener = listener;
	}
	
	// 蓝牙音乐 状态
	public interface OnBTMusic_Status_ChangeListener {
		/**
		 * Receives readBuf_t[1] of a 0x72 frame; the value is not saved anywhere.
		 */
		public void onBTMusic_StatusChange(byte value);
	}
	
	public void setonBTMusic_StatusChangeListener(OnBTMusic_Status_ChangeListener listener) {
		mBTMusic_Status_Listener = listener;
	}	
	
	// 蓝牙连接断开 状态
	public interface OnBTDisconnectListener {
		/**
		 * Receives readBuf_t[1] of a 0x74 frame; the value is not saved anywhere.
		 */
		public void onBTDisconnectChange(byte value);
	}
		
	public void setonBTDisconnectStatusChangeListener(OnBTDisconnectListener listener) {
		mBT_Disconnect_Listener = listener;
	}
	
	// 重复播放模式
	public interface OnRepeatChangeListener {
		public void onRepeatChange(byte value);
	}
	
	public void setonRepeatChangeListener(OnRepeatChangeListener listener) {
		mRepeatListener = listener;
	}
	
	// 随机播放
	public interface OnRandomChangeListener {
		public void onRandomChange(byte value);
	}
	
	public void setonRandomChangeListener(OnRandomChangeListener listener) {
		mRandomListener = listener;
	}
	
	// 新id3 文件名
	public interface OnNewID3FileNameListener {
		public void onNewID3FileNameChange(byte[] value);
	}
	
	public void setonNewID3FileNameListener(OnNewID3FileNameListener listener) {
		mNewID3FileNameListener = listener;
	}
	
	// 新id3 标题
	public interface OnNewID3TitleListener {
		public void onNewID3TitleChange(byte[] value);
	}
	
	public void setonNewID3TitleListener(OnNewID3TitleListener listener) {
		mNewID3TitleListener = listener;
	} 
	
	// 新id3 艺术家
	public interface OnNewID3ArtistListener {
		public void onNewID3ArtistChange(byte[] value);
	}
	
	public void setonNewID3ArtistListener(OnNewID3ArtistListener listener) {
		mNewID3ArtistListener = listener;
	}
	
	// 新id3 专辑
	public interface OnNewID3AlbumListener {
		public void onNewID3AlbumChange(byte[] value);
	}
	
	public void setonNewID3AlbumListener(OnNewID3AlbumListener listener) {
		mNewID3AlbumListener = listener;
	}
	
	// 新id3 图片
	public interface OnNewID3PICListener {
		/**
		 * Receives the 0x46 payload unchanged; unlike the other ID3 fields, the picture data is
		 * not saved.
		 */
		public void onNewID3PICChange(byte[] data);
	}
	
	public void setonNewProtocalID3PicListener(OnNewID3PICListener listener) {
		mNewID3PICListener = listener;
	}
	
	// 平衡区域改变
	public interface OnBalanceZoneChangeListener {
		/**
		 * Receives the 0x34 payload including the command byte; the same array is saved under
		 * "current.zone.value".
		 */
		public void onBalanceZoneChange(byte[] data);
	}
	
	public void setonBalanceZoneListener(OnBalanceZoneChangeListener listener) {
		mBalanceZoneListener = listener;
	}
	
	// 前后平衡改变
	public interface OnFaderChangeListener {
		public void onFaderChange(byte data);
	}
	
	public void setonFaderChangeListener(OnFaderChangeListener listener)
	{
		mFaderListener = listener;
	}
	
	// 平衡改变
	public interface OnBalanceChangeListener {
		public void onBalanceChange(byte data);
	}
	
	public void setonBalanceChangeListener(OnBalanceChangeListener listener)
	{
		mBalanceListener = listener;
	}
	
	// 超重低音改变
	public interface OnSwfChangeListener {
		public void onSwfChange(byte data);
	}
	
	public void setonSwfChangeListener(OnSwfChangeListener listener)
	{
		mSwfListener = listener;
	}
	
	// 响度改变
	public interface OnLoudChangeListener {
		public void onLoudChange(byte data);
	}
	
	public void setonLoudChangeListener(OnLoudChangeListener listener)
	{
		mLoudListener = listener;
	}
	
	// 响度频率改变
	public interface OnLoudCFChangeListener {
		public void onLoudCFChange(byte data);
	}
	
	public void setonLoudCFChangeListener(OnLoudCFChangeListener listener)
	{
		mLoudCFListener = listener;
	}
	
	// 增益范围改变
	public interface OnGainRangeListener {
		public void onGainRangeChange(byte[] data);
	}
	
	public void setonGainRangeListener(OnGainRangeListener listener)
	{
		mGainRangeListener = listener;
	}
	
	// 单个增益值改变
	public interface OnSingleGainValueListener {
		/**
		 * The array is [0x28, source id, gain], matching the bytes analyzeCommand uses to pick the
		 * save key.
		 */
		public void onSingleGainValueChange(byte[] data);
	}
	
	public void setonSingleGainValueListener(OnSingleGainValueListener listener)
	{
		mSingleGainValueListener = listener;
	}
	
	// 增益值改变
	public interface OnAllGainValueListener {
		/**
		 * The array is [0x29, then eleven gains in the fixed source order that analyzeCommand
		 * saves].
		 */
		public void onAllGainValueChange(byte[] data);
	}
	
	public void setonAllGainValueListener(OnAllGainValueListener listener)
	{
		mAllGainValueListener = listener;
	}
	
	// 前后平衡改变
	public interface OnFadBalChangeListener {
		/**
		 * The array is [0x1e, fader, balance]; the same two bytes also overwrite the keys written
		 * by the separate 0x1c and 0x1d frames.
		 */
		public void onFadBalChange(byte[] data);
	}
	
	public void setonFadBalChangeListener(OnFadBalChangeListener listener)
	{
		mFadBalListener = listener;
	}
	
	//红色改变
	public interface OnRedChangeListener {
		public void onRedChange(byte data);
	}
	
	public void setonRedChangeListener(OnRedChangeListener listener)
	{
		mRedListener = listener;
	}
	
	//绿色改变
	public interface OnGreenChangeListener {
		public void onGreenChange(byte data);
	}
	
	public void setonGreenChangeListener(OnGreenChangeListener listener)
	{
		mGreenListener = listener;
	}
	
	//蓝色改变
	public interface OnBlueChangeListener {
		public void onBlueChange(byte data);
	}
	
	public void setonBlueChangeListener(OnBlueChangeListener listener)
	{
		mBlueListener = listener;
	}
	
	//皮肤改变
	public interface OnSkinNumChangeListener {
		public void onSkinNumChange(byte data);
	}
	
	public void setonSkinNumChangeListener(OnSkinNumChangeListener listener)
	{
		mSkinNumListener = listener;
	}
	
	//自动手动模式改变
	public interface OnAutoManualChangeListener {
		public void onAutoManualChange(byte data);
	}
	
	public void setonAutoManualChangeListener(OnAutoManualChangeListener listener)
	{
		mAutoManualListener = listener;
	}
	
	//壁纸改变
	public interface OnWallpaperChangeListener {
		public void onWallpaperChange(byte data);
	}
	
	public void setonWallpaperChangeListener(OnWallpaperChangeListener listener)
	{
		mWallpaperListener = listener;
	}
	
	// 亮度改变
	public interface OnVideoBrightnessChangeListener {
		public void onVideoBrightnessChange(int value);
	}
	
	public void setonBrightnessChangeListener(OnVideoBrightnessChangeListener listener)
	{
		m_BrightnessListener = listener;
	}
	
	// 对比度改变
	public interface OnVideoContrastChangeListener {
		public void onVideoContrastChange(int value);
	}
	
	public void setonContrastChangeListener(OnVideoContrastChangeListener listener)
	{
		m_ContrastListener = listener;
	}
	
	// 色差改变
	public interface OnVideoHueChangeListener {
		public void onVideoHueChange(int value);
	}
	
	public void setonHueChangeListener(OnVideoHueChangeListener listener)
	{
		m_HueListener = listener;
	}
	
	// 饱和度改变
	public interface OnVideoSaturationChangeListener {
		public void onVideoSaturationChange(int value);
	}
	
	public void setonSaturationChangeListener(OnVideoSaturationChangeListener listener)
	{
		m_SaturationListener = listener;
	}
	
	// 锐化改变
	public interface OnVideoSharpChangeListener {
		public void onVideoSharpChange(int value);
	}
	
	public void setonSharpChangeListener(OnVideoSharpChangeListener listener)
	{
		m_SharpListener = listener;
	}
	
	// SWF音量改变
	public interface OnSwfVolChangeListener {
		/**
		 * Receives a byte widened to int, so a payload byte of 0xF0 arrives as -16.
		 */
		public void onSwfVolChange(int value);
	}
	
	public void setonSwfVolChangeListener(OnSwfVolChangeListener listener)
	{
		m_SwfVolListener = listener;
	}
	
	// SWF频率改变
	public interface OnSwfFreqChangeListener {
		public void onSwfFreqChange(int value);
	}
	
	public void setonSwfFreqChangeListener(OnSwfFreqChangeListener listener)
	{
		m_SwfFreqListener = listener;
	}
	 
	// 总时间改变
	public interface OnTotalTimeChangeListener{
		/**
		 * Receives the whole 0x11 payload; analyzeCommand saves it under a cd or usb key chosen
		 * from m_nCurrent_Mode.
		 */
		public void onTotalTimeChange(byte[] vaule);
	}
	
	public void setonTotalTimeChangeListener(OnTotalTimeChangeListener listener)
	{
		mTotalTimeListener = listener;
	}
	
	// usb名称改变
	public interface OnUsbNameChangeListener{
		public void onUsbNameChange(byte[] data);
	}
	
	// usb标题改变
	public interface OnUsbTitleChangeListener{
		/**
		 * Receives the cleaned title buffer from a 0x0d frame, not the raw payload; trailing slots
		 * freed by the cleaning are left as zero bytes.
		 */
		public void onUSBTitleChange(byte[] data);
	}
	
	public void setonUSBTitleChangeListener(OnUsbTitleChangeListener listener)
	{
		mUsbTitleListener = listener;
	}
	
	// usb艺术家改变
	public interface OnUsbArtistChangeListener{
		public void onUSBArtistChange(byte[] data);
	}
	
	public void setonUSBArtistChangeListener(OnUsbArtistChangeListener listener)
	{
		mUsbArtistListener = listener;
	}
	
	// usb专辑改变
	public interface OnUsbAlbumChangeListener{
		public void onUSBAlbumChange(byte[] data);
	}
	
	public void setonUSBAlbumChangeListener(OnUsbAlbumChangeListener listener)
	{
		mUsbAlbumListener = listener;
	}
	
	// id3文件名改变
	public interface OnID3FileNameListener{
		/**
		 * Receives the 0x0c payload; it is saved for modes 2, 3 and 4 only.
		 */
		public void onID3FileNameChange(byte[] data);
	}
	
	public void setonID3FileNameListener(OnID3FileNameListener listener)
	{
		mID3FileNameListener = listener;
	}
	
	// id3元数据改变
	public interface OnID3MetadtaChangeListener{
		/**
		 * Receives the mode byte of a 0x0b frame, which also decides which stored ID3 keys are
		 * blanked.
		 */
		public void onID3MetadtaChange(byte value);
	}
	
	public void setonID3MetaDataChangeListener(OnID3MetadtaChangeListener listener)
	{
		mID3MetaDataChangeListener = listener;
	}
	
	// 蓝牙音乐_标题改变
	public interface OnBTMusicTitleChangeListener{
		public void onBTMusicTitleChange(byte[] data);
	}
	
	public void setonBTMusicTitleChangeListener(OnBTMusicTitleChangeListener listener)
	{
		mBTMusicTitleListener = listener;
	}
	
	// 蓝牙音乐_艺术家改变
	public interface OnBTMusicArtistChangeListener{
		public void onBTMusicArtistChange(byte[] data);
	}
	
	public void setonBTMusicArtistChangeListener(OnBTMusicArtistChangeListener listener)
	{
		mBTMusicArtistListener = listener;
	}
	
	// 蓝牙音乐_专辑改变
	public interface OnBTMusicAlbumChangeListener{
		public void onBTMusicAlbumChange(byte[] data);
	}
	
	public void setonBTMusicAlbumChangeListener(OnBTMusicAlbumChangeListener listener)
	{
		mBTMusicAlbumListener = listener;
	}
	
	// 均衡类型改变
	public interface OnEQChangeListener{
		/**
		 * Called from both 0x13 and 0x16 frames with readBuf_t[1].
		 */
		public void onEqTypeChange(byte data);
	}
	
	public void setonEQListener(OnEQChangeListener listener)
	{
		mEQListener = listener;
	}
	
	// 均衡范围改变
	public interface OnEqRangeChangeListener{
		/**
		 * Unlike most array listeners, this gets readBuf_recv, so data[0] is the band count and
		 * data[1] the range, with no command byte in front.
		 */
		public void onEqRangeChange(byte[] data);
	}
	
	public void setOnEqRangeChangeListener(OnEqRangeChangeListener listener){
		mEQRangeListener = listener;
	}
	
	// 单个均衡值改变
	public interface OnSingleEqValueListener{
		/**
		 * notifySingleEqValueChange passes data[0], which for a 0x15 frame is the band index, not
		 * the new value.
		 */
		public void onSingleEqValueChange(int value);
	}
	
	public void setOnSingleEqValueChangeListener(OnSingleEqValueListener listener){
		singleEqValueListener = listener;
	}
	
	// 全部均衡值改变
	public interface OnAllEqValueListener{
		/**
		 * Receives the 0x16 payload with the command byte at index 0 and the EQ type at index 1.
		 */
		public void onAllEqValueChange(byte[] values);
	}
	
	public void setOnAllEqValueChangeListener(OnAllEqValueListener listener){
		allEqValueListener = listener;
	}
	
	//校准时间单位改变
	public interface OnAlignmentUnitListener{
		/**
		 * All DSP listeners below receive dspData, which is the 0x9a payload with both the command
		 * byte and the DSP sub-command removed.
		 */
		public void onAlignmentUnitChange(byte[] data);
	}
	
	public void setOnAlignmentUnitChangeListener(OnAlignmentUnitListener listener){
		mAlignmentUnitListener = listener;
	}
	
	//校准座位改变
	public interface OnAlignmentPositionListener{
		public void onAlignmentPositionChange(byte[] data);
	}
	
	public void setOnAlignmentPositionChangeListener(OnAlignmentPositionListener listener){
		mAlignmentPositionListener = listener;
	}
	
	//单个校准延迟改变
	public interface OnSingleAlignmentDelayListener{
		public void onSingleAlignmentDelayChange(byte[] data);
	}
	
	public void setOnSingleAlignmentDelayChangeListener(OnSingleAlignmentDelayListener listener){
		mSingleAlignmentDelayListener = listener;
	}
	
	//单个校准相位改变
	public interface OnSingleAlignmentPhaseListener{
		public void onSingleAlignmentPhaseChange(byte[] data);
	}
	
	//校准延迟时间改变
	public interface OnAllAlignmentDelayListener{
		public void onAllAlignmentDelayChange(byte[] data);
	}
	
	public void setOnAllAlignmentDelayAndPhaseChangeListener(OnAllAlignmentDelayListener listener){
		mAllAlignmentDelayListener = listener;
	}
	
	//扬声器类型改变
	public interface OnXoverTypeListener{
		public void onXoverTypeChange(byte[] data);
	}
	
	public void setOnXoverTypeChangeListener(OnXoverTypeListener listener){
		mXoverTypeListener = listener;
	}
	
	//扬声器可用改变
	public interface OnXoverSpeakerEnableListener{
		public void onXoverSpeakerEnableChange(byte[] data);
	}
	
	public void setOnXoverSpeakerEnableChangeListener(OnXoverSpeakerEnableListener listener){
		mXoverSpeakerEnableListener = listener;
	}
	
	//扬声器范围改变
	public interface OnXoverSpeakerRangeListener{
		public void onXoverSpeakerRangeChange(byte[] data);
	}
	
	public void setOnXoverSpeakerRangeChangeListener(OnXoverSpeakerRangeListener listener){
		mXoverSpeakerRangeListener = listener;
	}
	
	//扬声器值改变
	public interface OnXoverSpeakerValueListener{
		public void onXoverSpeakerValueChange(byte[] data);
	}
	
	public void setOnXoverSpeakerValueChangeListener(OnXoverSpeakerValueListener listener){
		mXoverSpeakerValueListener = listener;
	}
	
	//单个扬声器值改变
	public interface OnXoverSingleSpeakerValueListener{
		public void onXoverSingleSpeakerValueChange(byte[] data);
	}
	
	public void setOnXoverSingleSpeakerValueChangeListener(OnXoverSingleSpeakerValueListener listener){
		mXoverSingleSpeakerValueListener = listener;
	}
	
	//单独校准增益值改变
	public interface OnSingleAlignmentGainValueListener {
		public void onSingleAlignmentGainValueChange(byte[] data);
	}
	
	public void setOnSingleAlignmentGainValueChangeListener(OnSingleAlignmentGainValueListener listener){
		mSingleAlignmentGainValueListener = listener;
	}
	
	public interface OnBTStatusChangeListener{
		public void onBTStatusChange(int value);
	}
	
	public void setonBTStatusChangeListener(OnBTStatusChangeListener listener){
		mBT_StatusListener = listener;
	}
	
	//开启下一活动
	public interface OnOpenActyTaskChangeListener{
		/**
		 * Called from ActyListThread, not from the thread parsing frames, so listeners that touch
		 * views must post their work to the UI thread.
		 */
		public void onOpenActyTaskChange(int value);
	}
	
	public void setonOpenActyTaskListener(OnOpenActyTaskChangeListener listener){
		mOpenActyTaskChangeListener = listener;
	}
	
	public interface OnSxmLockStatusListener {
		public void onSxmLockStatusChange(byte data);
	}
	
	public void setonSxmLockStatusListener(OnSxmLockStatusListener listener){
		mSxmLockStatusListener = listener;
	}
	
	public interface OnSxmPWD_StatusListener {
		public void onSxmPWD_StatusChange(byte data);
	}
	
	public void setOnSxmPWD_StatusListener(OnSxmPWD_StatusListener listener){
		mSxmPWD_StatusListener = listener;
	}
	
	public interface OnSxmBandListener {
		public void onSxmBandChange(byte data);
	}
	
	public void setonSxmBandChangeListener(OnSxmBandListener listener){
		mSxmBandListener = listener;
	}
	
	public interface OnSxmChannel_NumListener {
		public void onSxmChannel_NumChange(int num_left, int nNum_right);
	}
	
	public void setonSxmChannel_NumListener(OnSxmChannel_NumListener listener){
		mSxmChannel_NumListener = listener;
	}
	
	public interface OnSxmChannel_NameListener {
		public void onSxmChannel_NameChange(byte[] data);
	}
	
	public void setonSxmChannel_NameListener(OnSxmChannel_NameListener listener){
		mSxmChannel_NameListener = listener;
	}
	
	public interface OnSxmCategory_NameListener {
		public void onSxmCategory_NameChange(byte[] data);
	}
	
	public void setonSxmCategory_NameListener(OnSxmCategory_NameListener listener){
		mSxmCategory_NameListener = listener;
	}
	
	public interface OnSxmArtistListener {
		public void onSxmArtistChange(byte[] data);
	}
	
	public void setonSxmArtistChangeListener(OnSxmArtistListener listener){
		mSxmArtistListener = listener;
	}
  	
	public interface OnSxmSongListener {
		public void onSxmSongChange(byte[] data);
	}
	
	public void setonSxmSongChangeListener(OnSxmSongListener listener){
		mSxmSongListener = listener;
	}
	
	public interface OnSxmInfoListener {
		public void onSxmInfoChange(byte[] data);
	}
	
	public void setonSxmInfoChangeListener(OnSxmInfoListener listener){
		mSxmInfoListener = listener;
	}
	
	public interface OnSxmChannel_UListener {
		/**
		 * Driven by 0x8b frames with the same byte that OnSxmCategory_NumListener receives.
		 */
		public void onSxmChannel_UChange(int value);
	}
	
	public void setonSxmChannel_UListener(OnSxmChannel_UListener listener){
		mSxmChannel_UListener = listener;
	}
      	
	public interface OnSxmCategory_NumListener {
		public void onSxmCategory_NumChange(int value);
	}
	
	public void setonSxmCategory_NumListener(OnSxmCategory_NumListener listener){
		mSxmCategory_NumListener = listener;
	}
	
	public interface OnSxmSignal_GradeListener {
		public void onSxmSignal_GradeChange(byte value);
	}
	
	public void setonSxmSignal_GradeListener(OnSxmSignal_GradeListener listener){
		mSxmSignal_GradeListener = listener;
	}
	
	public interface OnSxmTuner_StatusListener {
		public void onSxmTuner_StatusChange(byte value);
	}
	
	public void setonSxmTuner_StatusListener(OnSxmTuner_StatusListener listener){
		mSxmTuner_StatusListener = listener;
	}
	
	public interface OnSxmIndCodeListener {
		public void onSxmIndCodeChange(byte data);
	}
	
	public void setonSxmIndCodeListener(OnSxmIndCodeListener listener){
		mSxmIndCodeListener = listener;
	}
	
	public interface OnSxmUpdatePWDListener {
		public void onSxmUpdatePWDChange(byte[] data);
	}
	
	public void setonSxmUpdatePWDListener(OnSxmUpdatePWDListener listener){
		mSxmUpdatePWDListener = listener;
	}
	
	//高音低音监听
	public interface OnTrebleBassListener{
		public void onTrebleBassChange(byte[] data);
	}
	
	public void setonTrebleBassChangeListener(OnTrebleBassListener listener)
	{
		mTrebleBassListener = listener;
	}
	
	public interface OnVolumeRangeChangeListener {
		/**
		 * Would receive readBuf_recv from 0xb5 frames, with the volume maximum at index 0.
		 */
		public void onVolumeRangeChange(byte[] data);
	}
	
	/**
	 * Starts true, and both branches of the 0x01 handshake set it true again; 0x05 mode frames are
	 * processed only while it is true.
	 */
	private boolean m_bRecv_Dev_ID_Right = true; //接收设备ID 是否正确

	/**
	 * Every notify helper has this shape: it returns when no listener is set and otherwise calls
	 * the listener synchronously on the thread running analyzeCommand, so a slow listener delays
	 * the parsing of the next frame.
	 */
	private void notifyVolumeChange(byte data) {
		if(mVolumeListener != null)
			mVolumeListener.onVolumeChange(data);
	}
	
	private void notifyMuteChange(byte data){
		if(mMuteListener != null)
			mMuteListener.onMuteChange(data);
	}
	
	private void notifyDiscStateChange(byte data) {
		if(mDeviceStateListener != null)
			mDeviceStateListener.onDiscInStateChange(data);
	}
	
	private void notifyUsbStateChange(byte data) {
		if(mDeviceStateListener != null)
			mDeviceStateListener.onUSBInStateChange(data);
	} 
	
	private void notifySdCardStateChange(byte data) {
		if(mDeviceStateListener != null)
			mDeviceStateListener.onSdCardInStateChange(data);
	}
	
	private void notifyDevFunctionModuleChange(byte[] data){
		if(mDevFunctionModuleListener != null)
			mDevFunctionModuleListener.onDevFunctionModuleChange(data);
	}
	
	private void notifyKeyCodeChange(int data){
		if(mKeyCodeListener != null){
			mKeyCodeListener.onKeyCodeChange(data);
		}
	}
	
	/**
	 * Set to 1 by the 0x01 handshake and persisted under "support.cd".
	 */
	private int nIS_CD = 0;

	/**
	 * Because -1 never matches a received unsigned mode, the first 0x05 frame after start or after
	 * setOldMode always counts as a change.
	 */
	private int m_nOld_Mode = -1; //上一次的模式
	/**
	 * Starts at 0xfe and is set to -1 by setOldSubView; either way the next 0x06 frame differs, so
	 * its id is always dispatched.
	 */
	private int m_nOld_SubView_ID = 0xfe; //上一次的子视图ID
	/**
	 * Updated on every accepted 0x05 frame even when the mode is unchanged; ID3, play-status and
	 * total-time frames use it to pick cd keys (mode 2) or usb keys (modes 3 and 4).
	 */
	private int m_nCurrent_Mode = -1; //当前模式
	
	private int m_nTestRds = 0;

	/**
	 * Reached either directly from a 0x05 frame for modes 0x00 and 0xa0 or later from
	 * mDelayHandler for the other accepted modes.
	 */
	private void notifySwitchModeValueChange(int nMode) {
		Log.e(TAG, "----------notifySwitchModeValueChange nMode = " + nMode);
		if(mModeListener != null)
			mModeListener.onSwitchModeChange(nMode);
	}
	
	/**
	 * Set from bits of readBuf_t[3] in each 0x5c frame and read by 0x61 frames, so PS names are
	 * filed under the band reported by the last frequency frame.
	 */
	private int m_nNewBand = 0;

	private void notifySubViewChange(int value) {
		if(mSubViewListener != null)
			mSubViewListener.onSubViewChange(value);
	}
	
	private void notifyHomeFocusChange(int value) {
		if(mHomeFocusListener != null)
			mHomeFocusListener.onHomeFocusChange(value);
	}
	
	private void notifySetupFunctionModuleChange(byte[] data){
		if(mSetupFunctionModuleListener != null)
			mSetupFunctionModuleListener.onSetupFunctionModuleChange(data);
	}
	
	private void notifyFad_Bal_RangeChange(int nRange)
	{
		if(mFad_Bal_RangeListener != null)
		{
			mFad_Bal_RangeListener.onFad_Bal_RangeChange(nRange);
		}
	}

	private void notifyRadioFreqValueChange(byte[] value) {
		if(m_radioListener != null)
			m_radioListener.onRadioFreqValueChange(value);
	}
	
	private void notifyRadioChannelsValueChange(byte[] value) {
		if(m_radioListener != null)
			m_radioListener.onRadioChannelsValueChange(value);
	}
	
	private void notifyRadioMsgChange(byte[] value) {
		if(m_radioMsgListener != null)
			m_radioMsgListener.onRadioAddressMsgChange(value);
	}
	
	private void notifyRadioTextChange(byte[] value) {
		if(m_radioTextListener != null)
			m_radioTextListener.onRadioTextMsgChange(value);
	}
	
	private void notifyRadioPS_ChannelChange(byte[] value) {
		if(m_radioPS_ChannelListener != null)
			m_radioPS_ChannelListener.onRadioPS_ChannelChange(value);
	}
	
	private void notifyLocDxIconValueChange(byte value) {
		if(m_signalListener != null)
			m_signalListener.onLocDxIconValueChange(value);
	}
	
	private void notifyRadioRdsValueChange(byte value) {
		if(m_signalListener != null)
			m_signalListener.onRdsValueChange(value);
	}
	
	private void notifyBTMusicStatusChange(byte value) {
		if(mBTMusic_Status_Listener != null)
			mBTMusic_Status_Listener.onBTMusic_StatusChange(value);
	}
	
	private void notifyBT_DisconnectChange(byte value) {
		if(mBT_Disconnect_Listener != null)
			mBT_Disconnect_Listener.onBTDisconnectChange(value);
	}
	
	private void notifyRepChange(byte value) {
		if(mRepeatListener != null)
			mRepeatListener.onRepeatChange(value);
	}
	
	private void notifyRdmChange(byte value) {
		if(mRandomListener != null)
			mRandomListener.onRandomChange(value);
	}
	
	private void notifyFaderChange(byte data)
	{
		if(mFaderListener != null)
		{
			mFaderListener.onFaderChange(data);
		}
	}
	
	private void notifyBalanceChange(byte data)
	{
		if(mBalanceListener != null)
		{
			mBalanceListener.onBalanceChange(data);
		}
	}
	
	private void notifySwfChange(byte data)
	{
		if(mSwfListener != null)
		{
			mSwfListener.onSwfChange(data);
		}
	}
	
	private void notifyLoudChange(byte data)
	{
		if(mLoudListener != null)
		{
			mLoudListener.onLoudChange(data);
		}
	}
	
	private void notifyLoudCFChange(byte data)
	{
		if(mLoudCFListener != null)
		{
			mLoudCFListener.onLoudCFChange(data);
		}
	}
	
	private void notifyGainRangeChange(byte[] data)
	{
		if(mGainRangeListener != null)
		{
			mGainRangeListener.onGainRangeChange(data);
		}
	}
	
	private void notifySingleGainChange(byte[] data)
	{
		if(mSingleGainValueListener != null)
		{
			mSingleGainValueListener.onSingleGainValueChange(data);
		}
	}
	
	private void notifyAllGainChange(byte[] data)
	{
		if(mAllGainValueListener != null)
		{
			mAllGainValueListener.onAllGainValueChange(data);
		}
	}
	
	private void notifyRedChange(byte data)
	{
		if(mRedListener != null)
		{
			mRedListener.onRedChange(data);
		}
	}
	
	private void notifyGreenChange(byte data)
	{
		if(mGreenListener != null)
		{
			mGreenListener.onGreenChange(data);
		}
	}
	
	private void notifyBlueChange(byte data)
	{
		if(mBlueListener != null)
		{
			mBlueListener.onBlueChange(data);
		}
	}
	
	private void notifySkinNumChange(byte data)
	{
		if(mSkinNumListener != null)
		{
			mSkinNumListener.onSkinNumChange(data);
		}
	}
	
	private void notifyAutoManualChange(byte data)
	{
		if(mAutoManualListener != null)
		{
			mAutoManualListener.onAutoManualChange(data);
		}
	}
	
	
	private void notifyWallpaperChange(byte data)
	{
		if(mWallpaperListener != null)
		{
			mWallpaperListener.onWallpaperChange(data);
		}
	}
	
	//亮度改变
	private void notifyBrightnessChange(byte data)
	{
		if(m_BrightnessListener != null)
		{
			m_BrightnessListener.onVideoBrightnessChange(data);
		}
	}
	
	//对比度改变
	private void notifyContrastChange(byte data)
	{
		if(m_ContrastListener != null)
		{
			m_ContrastListener.onVideoContrastChange(data);
		}
	}
	
	//色差改变
	private void notifyHueChange(byte data)
	{
		if(m_HueListener != null)
		{
			m_HueListener.onVideoHueChange(data);
		}
	}
	
	//饱和度改变
	private void notifySaturationChange(byte data)
	{
		if(m_SaturationListener != null)
		{
			m_SaturationListener.onVideoSaturationChange(data);
		}
	}
	
	//锐化改变
	private void notifySharpChange(byte data)
	{
		if(m_SharpListener != null)
		{
			m_SharpListener.onVideoSharpChange(data);
		}
	}
	
	//SWF音量改变
	private void notifySwfVolChange(byte data)
	{
		if(m_SwfVolListener!= null)
		{
			m_SwfVolListener.onSwfVolChange(data);
		}
	}
	
	//SWF频率改变
	private void notifySwfFreqChange(byte data)
	{
		if(m_SwfFreqListener != null)
		{
			m_SwfFreqListener.onSwfFreqChange(data);
		}
	}
	
	//总时间改变
	private void notifyTotalTimeChange(byte[] data)
	{
		if(mTotalTimeListener != null)
		{
			// The log is written only when a listener is set, so its absence in the log does not
			// mean no 0x11 frame arrived.
			Log.d(TAG, "notifyTotalTimeChange");
			mTotalTimeListener.onTotalTimeChange(data);
		}
			
	}
	
	private void notifyPlayStatusChange(byte data)
	{
		if(mPlayStatusListener != null)
		{
			mPlayStatusListener.onPlayStatusChange(data);
		}
	}
	
	private void notifyCurrentPlayTimeChange(byte[] data)
	{
		if(mCurrentPlayTimeListener != null)
		{
			mCurrentPlayTimeListener.onCurrentPlayTimeChange(data);
		}
	}
	
	private void notifyUSBTitleChange(byte[] data)
	{
		if(mUsbTitleListener != null)
		{
			mUsbTitleListener.onUSBTitleChange(data);
		}
	}
	
	private void notifyUSBArtistChange(byte[] data)
	{
		if(mUsbArtistListener != null)
		{
			mUsbArtistListener.onUSBArtistChange(data);
		}
	}
	
	private void notifyUSBAlbumChange(byte[] data)
	{
		if(mUsbAlbumListener != null)
		{
			mUsbAlbumListener.onUSBAlbumChange(data);
		}
	}
	
	private void notifyID3FileNameChange(byte[] data)
	{
		if(mID3FileNameListener != null)
		{
			mID3FileNameListener.onID3FileNameChange(data);
		}
	}
	
	private void notifyID3MetaDataChange(byte data)
	{
		if(mID3MetaDataChangeListener != null)
		{
			mID3MetaDataChangeListener.onID3MetadtaChange(data);
		}
	}
	
	private void notifyBalanceZoneChange(byte[] data)
	{
		if(mBalanceZoneListener != null)
		{
			mBalanceZoneListener.onBalanceZoneChange(data);
		}
	}
	
	private void notifyFadBalChange(byte[] data)
	{
		if(mFadBalListener != null)
		{
			mFadBalListener.onFadBalChange(data);
		}
	}
	
	private void notifyNewID3FileNameChange(byte[] data)
	{
		if(mNewID3FileNameListener != null)
		{
			mNewID3FileNameListener.onNewID3FileNameChange(data);
		}
	}
	
	private void notifyNewID3TitleChange(byte[] data)
	{
		if(mNewID3TitleListener != null)
		{
			mNewID3TitleListener.onNewID3TitleChange(data);
		}
	}
	
	private void notifyNewID3ArtistChange(byte[] data)
	{
		if(mNewID3ArtistListener != null)
		{
			mNewID3ArtistListener.onNewID3ArtistChange(data);
		}
	}
	
	private void notifyNewID3AlbumChange(byte[] data)
	{
		if(mNewID3AlbumListener != null)
		{
			mNewID3AlbumListener.onNewID3AlbumChange(data);
		}
	}
	
	private void notifyID3PicChange(byte[] data)
	{
		if(mNewID3PICListener != null)
		{
			mNewID3PICListener.onNewID3PICChange(data);
		}
	}
	
	private void notifyEQChange(byte data)
	{
		if(mEQListener != null)
		{
			mEQListener.onEqTypeChange(data);
		}
	}
	
	private void notifyEqRangeChange(byte[] data){
		if(mEQRangeListener != null){
			mEQRangeListener.onEqRangeChange(data);
		}
	}
	
	/**
	 * Forwards only data[0], the first payload byte; the value byte at data[1] is not passed on.
	 */
	private void notifySingleEqValueChange(byte[] data){
		if(singleEqValueListener != null){
			singleEqValueListener.onSingleEqValueChange(data[0]);
		}
	}
	
	private void notifyAllEQValueChange(byte[] data){
		if(allEqValueListener != null){
			allEqValueListener.onAllEqValueChange(data);
		}
	}
	
	private void notifyAlignmentUnitChange(byte[] data){
		if(mAlignmentUnitListener != null)
			mAlignmentUnitListener.onAlignmentUnitChange(data);
	}
	
	private void notifyAlignmentPositionChange(byte[] data){
		if(mAlignmentPositionListener != null)
			mAlignmentPositionListener.onAlignmentPositionChange(data);
	}
	
	private void notifySingleAlignmentDelayChange(byte[] data){
		if(mSingleAlignmentDelayListener != null)
			mSingleAlignmentDelayListener.onSingleAlignmentDelayChange(data);
	}
	
	private void notifyAllAlignmentDelayChange(byte[] data){
		if(mAllAlignmentDelayListener != null)
			mAllAlignmentDelayListener.onAllAlignmentDelayChange(data);
	}
	
	private void notifyXoverTypeChange(byte[] data){
		if(mXoverTypeListener != null)
			mXoverTypeListener.onXoverTypeChange(data);
	}
	
	private void notifyXoverSpeakerEnableChange(byte[] data){
		if(mXoverSpeakerEnableListener != null)
			mXoverSpeakerEnableListener.onXoverSpeakerEnableChange(data);
	}
	
	private void notifyXoverSpeakerRangeChange(byte[] data){
		if(mXoverSpeakerRangeListener != null)
			mXoverSpeakerRangeListener.onXoverSpeakerRangeChange(data);
	}
	
	private void notifyXoverSpeakerValueChange(byte[] data){
		if(mXoverSpeakerValueListener != null)
			mXoverSpeakerValueListener.onXoverSpeakerValueChange(data);
	}
	
	private void notifyXoverSingleSpeakerValueChange(byte[] data){
		if(mXoverSingleSpeakerValueListener != null)
			mXoverSingleSpeakerValueListener.onXoverSingleSpeakerValueChange(data);
	}
	
	private void notifySingleAlignmentGainValueChange(byte[] data){
		if(mSingleAlignmentGainValueListener != null)
			mSingleAlignmentGainValueListener.onSingleAlignmentGainValueChange(data);
	}
	
	private void notifyTrebleBassChange(byte[] data){
		if(mTrebleBassListener != null){
			mTrebleBassListener.onTrebleBassChange(data);
		}
	}
	
	private void notifySxmLockStatusChange(byte data){
		if(mSxmLockStatusListener != null){
			mSxmLockStatusListener.onSxmLockStatusChange(data);
		}
	}
	
	private void notifyPWD_StatusChange(byte data){
		if(mSxmPWD_StatusListener != null){
			mSxmPWD_StatusListener.onSxmPWD_StatusChange(data);
		}
	}
	
	private void notifySxmBandChange(byte data){
		if(mSxmBandListener != null){
			mSxmBandListener.onSxmBandChange(data);
		}
	}
	
	private void notifySxmChannel_NumChange(int num_left, int nNum_right){
		if(mSxmChannel_NumListener != null){
			mSxmChannel_NumListener.onSxmChannel_NumChange(num_left, nNum_right);
		}
	}
	
	private void notifySxmChannel_NameChange(byte[] data){
		if(mSxmChannel_NameListener != null){
			mSxmChannel_NameListener.onSxmChannel_NameChange(data);
		}
	}
	
	private void notifySxmCategory_NameChange(byte[] data){
		if(mSxmCategory_NameListener != null){
			mSxmCategory_NameListener.onSxmCategory_NameChange(data);
		}
	}
	
	private void notifySxmArtistChange(byte[] data){
		if(mSxmArtistListener != null){
			mSxmArtistListener.onSxmArtistChange(data);
		}
	}
	
	private void notifySxmSongChange(byte[] data){
		if(mSxmSongListener != null){
			mSxmSongListener.onSxmSongChange(data);
		}
	}
	
	private void notifySxmInfoChange(byte[] data){
		if(mSxmInfoListener != null){
			mSxmInfoListener.onSxmInfoChange(data);
		}
	}
	
	private void notifySxmChannel_UChange(int data){
		if(mSxmChannel_UListener != null){
			mSxmChannel_UListener.onSxmChannel_UChange(data);
		}
	}
	
	private void notifySxmCategory_NumChange(int data){
		if(mSxmCategory_NumListener != null){
			mSxmCategory_NumListener.onSxmCategory_NumChange(data);
		}
	}
	
	private void notifySxmSignal_GradeChange(byte data){
		if(mSxmSignal_GradeListener != null){
			mSxmSignal_GradeListener.onSxmSignal_GradeChange(data);
		}
	}
	
	private void notifySxmTuner_StatusChange(byte data){
		if(mSxmTuner_StatusListener != null){
			mSxmTuner_StatusListener.onSxmTuner_StatusChange(data);
		}
	}
	
	private void notifySxmIndCodeChange(byte data){
		if(mSxmIndCodeListener != null){
			mSxmIndCodeListener.onSxmIndCodeChange(data);
		}
	}
	
	private void notifySxmUpdatePWDChange(byte[] data){
		if(mSxmUpdatePWDListener != null){
			mSxmUpdatePWDListener.onSxmUpdatePWDChange(data);
		}
	}
	
	private void notifyVolumeRangeChange(byte[] data){
		if(m_VolumeRangeListener != null)
			m_VolumeRangeListener.onVolumeRangeChange(data);
	}
	
	
	public interface OnSxmBtnActionListener{
		public void onSxmBtnActionChange(int action);
	}
	
	public void setonSxmBtnActionListener(OnSxmBtnActionListener listener){
		mSxmBtnActionListener = listener;
	}
	
	/**
	 * Public so other components can push a button action to the registered listener;
	 * analyzeCommand itself never calls it.
	 */
	public void notifyBtnActionChange(int action){
		if(mSxmBtnActionListener != null)
			mSxmBtnActionListener.onSxmBtnActionChange(action);
	}
	
	public interface OnSxmMatureLockStatusChangeListener{
		public void onSxmMatureLockStatusChange(int status);
	}
	
	public void setonSxmMatureLockStatusListener(OnSxmMatureLockStatusChangeListener listener){
		this.mSxmMatureLockStatusListener = listener;
	}
	
	/**
	 * Public like notifyBtnActionChange; no frame handled in analyzeCommand reaches it.
	 */
	public void notifySxmMatureLockStatusChange(int status){
		if(mSxmMatureLockStatusListener != null)
			mSxmMatureLockStatusListener.onSxmMatureLockStatusChange(status);
	}
	
	/**
	 * The what code of the only message type mDelayHandler handles.
	 */
	private static final int DELAY_SWITCH_MODE = 1; //延迟转换模式
	/**
	 * Starts at 0, so the first mode change is posted with no delay. Once a second change arrives
	 * while one is still pending, it becomes 1000 ms and is never reset in this class.
	 */
	private int m_nSwitchModeDelay = 0; //转换模式延迟
	
	//转换工作模式的延迟处理
	private final Handler mDelayHandler = new Handler(){
		// The Handler was built with no explicit Looper, so it runs on the Looper of the thread
		// that constructed this singleton; delayed mode changes therefore reach mModeListener on
		// that thread, not on the thread that parsed the frame.
		public void handleMessage(Message msg){
			switch (msg.what) {
			case DELAY_SWITCH_MODE:
				int nMode = msg.arg1;
				notifySwitchModeValueChange(nMode);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Coalesces bursts of mode changes. If a mode message is still pending it is removed and the
	 * delay is raised to 1000 ms. For example, modes 2 then 3 arriving close together first post 2
	 * with no delay; if 2 has not yet run, it is dropped and 3 is posted one second later, so the
	 * listener sees only 3.
	 */
	private void delay_NotifySwitchModeValueChange(int nMode){
		if(mDelayHandler.hasMessages(DELAY_SWITCH_MODE)){
			mDelayHandler.removeMessages(DELAY_SWITCH_MODE);
			m_nSwitchModeDelay = 1000;
		}
		Message m = new Message();
		m.what = DELAY_SWITCH_MODE;
		m.arg1 = nMode;
		mDelayHandler.sendMessageDelayed(m, m_nSwitchModeDelay);
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private BluetoothManager() {
	}
	
	/**
	 * Lazily creates the instance on first use; whichever thread makes that first call also
	 * determines where mDelayHandler runs.
	 */
	public static BluetoothManager getInstance(){
		if(m_BluetoothManager == null)
			m_BluetoothManager = new BluetoothManager();
		return m_BluetoothManager;
	}
	
	/**
	 * Queue of sub view ids shared by addNewTask, which adds and notifies, and ActyListThread,
	 * which drains it; its monitor is also the wait/notify lock.
	 */
	private Vector<Integer> m_vecActyList = new Vector<Integer>();
	
	// 初始化 蓝牙 应用管理
	public void init(Context ctx, BluetoothChatService chatService, Handler handler) {
		// Stores the dependencies used by every handler. The Ap cast requires the application
		// class to be Ap, and the vibrator, worker thread and UI handler all come from here, so
		// SendVibate and analyzeCommand must follow this call.
		this.context = ctx;
		ap = (Ap) this.context.getApplicationContext();
		mBlueToothChatService = chatService;
		//震动提示
		m_vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
		m_ActyListThread = new ActyListThread();
		m_ActyListThread.start();
		// Receives MainActivity.SWITCH_MODE messages from 0x05 frames, with the mode in arg1.
		mHandler = handler;
	}
	
	/**
	 * Cancels the worker, which also empties the pending queue, and drops the reference so a later
	 * init starts a new thread.
	 */
	public void stop() {
		if (m_ActyListThread != null) {
			m_ActyListThread.cancel();
			m_ActyListThread = null;
		}
	}

	//活动列表线程 用于开启下一活动
	private class ActyListThread extends Thread{
		boolean bWork = false; //是否工作
		
		public ActyListThread(){
			bWork = true;
		}
		
		/**
		 * Drains m_vecActyList at most once per second. A single id is opened and removed. When
		 * several are waiting, only the newest is opened and the rest are discarded; for example,
		 * ids 1, 6 and 12 queued within one sleep open only 12. When the queue is empty, the
		 * thread blocks until addNewTask notifies.
		 */
		public void run(){
			while (true) {
				if(!m_vecActyList.isEmpty()){
					int segQueueLen = m_vecActyList.size();
					if(segQueueLen>0){
						Log.e(TAG, "segQueueLen = "+ segQueueLen + ", send = " + m_vecActyList.get(segQueueLen -1));
						if(segQueueLen == 1){ //只有一个
							notifyOpenNextActivity(m_vecActyList.get(0));
							m_vecActyList.remove(0); 
						} else if(segQueueLen >1) {//超过一个时只打开最后一个
							notifyOpenNextActivity(m_vecActyList.get(segQueueLen -1));
							m_vecActyList.clear();
						}
						// The one-second pause throttles screen openings; ids that arrive during
						// it are handled on the next pass rather than lost.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				try {
					// wait must hold the queue's monitor, the same lock addNewTask takes before
					// calling notify.
					synchronized (m_vecActyList) {
						m_vecActyList.wait(); //m_vecActyList 为空时阻塞
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Clearing the queue discards ids not yet opened, so nothing queued before stop is opened
		 * afterwards.
		 */
		public void cancel() {
			bWork = false;
			m_vecActyList.clear();
		}
	}
	
	/**
	 * Forces the next 0x05 frame to be treated as a new mode, so listeners hear it even if the
	 * unit reports the same mode again.
	 */
	public void setOldMode(){
		m_nOld_Mode = -1;
	}
	
	/**
	 * Forces the next 0x06 frame to be dispatched even if it repeats the last sub view id.
	 */
	public void setOldSubView(){
		m_nOld_SubView_ID = -1;
	}
	
	// 发送蜂鸣音
	public void sendBeeVoice(){
		// Sent through write_with_crc, which produces f0 00 02 03 47 4c: the checksum is 2
		// (length) + 0x03 + 0x47 = 76 = 0x4c.
		byte[] bee_voice = {0x03, 0x47}; //发送蜂鸣
		write_with_crc(bee_voice);
		SendVibate();//震动提示
	}
	
	public void SendVibate(){
		// The pattern {0, 20} starts at once and vibrates for 20 ms; repeat index -1 means it
		// plays once. m_vibrator is set only by init.
		if(AppGlobal.SUPPORT_VIBRATE){//震动提示 
			long[] p = { 0, 20 };
		    m_vibrator.vibrate(p, -1);
		}
		
	}
	
	/**
	 * Expects one complete frame per call: 0xc0, a two-byte big-endian length, a command byte plus
	 * data, and a checksum. For example, c0 00 02 05 03 0a is accepted: the length is 2 = 6 - 4
	 * and the sum 0+2+5+3 = 10 matches. It yields command 0x05 with data [03]. Frames that fail
	 * the header, checksum or length checks are logged and ignored.
	 */
	public void analyzeCommand(byte[] buf_recv) {
		// Five bytes is the smallest frame that still has a header, two length bytes, a command
		// byte and a checksum.
		if(buf_recv.length < 5)
			return;
		int tmp_1 = 0;
		if (buf_recv[0] != (byte) 0xc0) {
			Log.e(TAG, "head error ");
			return;
		}
		byte crc_data = buf_recv[buf_recv.length - 1];
		// Adds the bytes from index 1 to length-2, skipping the header and the checksum. Java
		// bytes are signed, but masking the total with 0xff still gives the unsigned sum modulo
		// 256, because the low eight bits are unaffected.
		for (int i = 0; i < buf_recv.length - 1 - 1; i++) {
			tmp_1 = buf_recv[i + 1] + tmp_1; //除去头和CRC外 其他的字节相加
		}
		tmp_1 = tmp_1 & 0xff;
		if (tmp_1 != (crc_data & 0xff)) {
			Log.e(TAG, "sum = " + tmp_1+",crc_data = " + crc_data);
			Log.e(TAG, "crc error return");
			return;
		}
		MyUtils.printArray(buf_recv);
	         //消息的长度------------------------
		int len = 0;
		// Builds the length big-endian from bytes 1 and 2: 0x01 0x2c gives 300.
		for (int i = 0; i < 2; i++) {
			len = len << 8;
			len = len + ByteUtils.byteToUInt(buf_recv[i + 1]);
		}
		// The length counts only the command byte and data, so it must equal the frame size minus
		// header, two length bytes and checksum.
		if (len != buf_recv.length - 1 - 2 - 1) {
			Log.e(TAG, "len error, return");
			return;
		}
		// readBuf_t keeps the command byte at index 0 and readBuf_recv starts after it, so
		// readBuf_t[k+1] and readBuf_recv[k] are the same byte throughout the switch.
		byte[] readBuf_t = new byte[len]; //命令字及数据
		System.arraycopy(buf_recv, 3, readBuf_t, 0, len);
		int cur_cmd = (buf_recv[3] & 0xff);
		byte[] readBuf_recv = new byte[len - 1]; //去掉命令字后的数据
		System.arraycopy(buf_recv, 4, readBuf_recv, 0, len - 1);
         
		Log.e(TAG, "cmd = " + cur_cmd);
		switch (cur_cmd) {
		
			case 0x01: { //设备识别，第一次握手
				// Only the low four bits are kept, so both codes fall in 0..15, while systemAp
				// below stores the full, unmasked bytes.
				int nCustomerCode = readBuf_t[1] & 0x0f; //定制码
				int nModelType = readBuf_t[2] & 0x0f; //机型
				nIS_CD = 1;
				MyUtils.WriteValueToSaveFile(context, "support.cd", nIS_CD);
				MyUtils.WriteValueToSaveFile(context, "support.rds", 0);
				Log.e(TAG, "nCustomerCode = " + nCustomerCode + ", nModelType = " + nModelType);
				
				ap.systemAp.customerCode = readBuf_recv[0];
				ap.systemAp.modelCode = readBuf_recv[1];
				if (nCustomerCode >= 0 ) {
					// Announces a successful handshake and resets the stored support flags and
					// main view id to the values this build expects.
					Intent intent = new Intent("re_shake");
					context.sendBroadcast(intent);
					MyUtils.WriteValueToSaveFile(context, "support.disc", 0);
					MyUtils.WriteValueToSaveFile(context, "support.card", 0);
					MyUtils.WriteValueToSaveFile(context, "support.dual.2348", 1);
					MyUtils.WriteValueToSaveFile(context, "current.main.view.id", 0); 
					// Resetting the last mode makes the next 0x05 frame notify listeners even if
					// the unit reports the mode it had before the handshake.
					setOldMode();
					m_bRecv_Dev_ID_Right = true;
				} else {
					Log.e(TAG, "custom name err");
					Toast.makeText(context, "Device ID Error", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("dis_shake");
					context.sendBroadcast(intent);
					m_bRecv_Dev_ID_Right = true;
				}
				break;
			}
			case 0x02://设备功能状态值
				notifyDevFunctionModuleChange(readBuf_t);
				break;
			case 0x04://键盘值
				notifyKeyCodeChange(readBuf_t[1] & 0xff);
				break;
			case 0x05: { //工作模式
				if (m_bRecv_Dev_ID_Right == true) {
					int mode_id = readBuf_recv[0] & 0xff;
					// Recorded before the change check, so ID3 and timing frames always use the
					// latest reported mode.
					m_nCurrent_Mode = mode_id;
					if (m_nOld_Mode != mode_id) {
						// The leading-zero literals are octal, but all are below 8 and equal their
						// decimal values. Modes 1 to 8, 0x0a and 0xa1 take the delayed, coalesced
						// path and also reach the UI handler; 0x00 and 0xa0 notify at once; any
						// other mode is only recorded.
						if (mode_id == 06 || mode_id == 07 || mode_id == 05 ||
								mode_id == 04 || mode_id == 02
								|| mode_id == 01 || mode_id == 03
								|| mode_id == 0x0a || mode_id == 0xa1
								|| mode_id == 8) {
							Log.e(TAG, "333 recv mode = "+ mode_id);
							delay_NotifySwitchModeValueChange(mode_id); //延迟通知 切换模式值 改变
							mHandler.obtainMessage(MainActivity.SWITCH_MODE, mode_id, -1).sendToTarget();
						} else if (mode_id == 0xa0 || mode_id == 00) {
							Log.e(TAG, "recv222 mode = "+ mode_id);
							notifySwitchModeValueChange(mode_id); 
						} 
						// Remembered only when it differs, which keeps a repeated mode from
						// notifying twice; setOldMode undoes this.
						m_nOld_Mode = mode_id;
					}
					if(mode_id == 00){//切换初始界面 -设置初始音量
						// Sets the flag that makes the next 0x0a volume frame save its value
						// without notifying the volume listener.
						MyUtils.WriteValueToSaveFile(context, "init.volume.status", 1);
					}
					MyUtils.WriteValueToSaveFile(context, "current.main.view.id", mode_id);
				}
				break;
			}
			case 0x06: {// 子页面改变
				int subViewId = readBuf_recv[0] & 0xff;
				Log.d(TAG, "m_nOld_SubView_ID " + m_nOld_SubView_ID+ " subViewId " + subViewId);
				// A repeated id is only re-saved. A new id in the listed set is queued for
				// ActyListThread, and any other new id goes straight to OnSubViewChangeListener.
				if (m_nOld_SubView_ID != subViewId) {
					if (subViewId == 0 || subViewId == 1 || subViewId == 6 || subViewId == 4
								|| subViewId == 2 || subViewId == 3 || subViewId == 11
								|| subViewId == 12 || subViewId == 13 || subViewId == 14) {
							addNewTask(subViewId);
						} else {
							notifySubViewChange(subViewId);
						}
					} 
				// Updated even when the id did not change, so the saved key and systemAp always
				// hold the latest report.
				m_nOld_SubView_ID = subViewId;
				MyUtils.WriteValueToSaveFile(context, "current.sub.view.id", subViewId);
				ap.systemAp.currentSubViewId = (byte)subViewId;
				break;
			}
			case 0x07: {// 通知主页焦点
				int nHomeFocus_id;
				nHomeFocus_id = readBuf_t[1] & 0xff;
				notifyHomeFocusChange(nHomeFocus_id);
				MyUtils.WriteValueToSaveFile(context, "current.source", nHomeFocus_id);
				break;
			}
			case 0x08:
				notifySetupFunctionModuleChange(readBuf_t);
				break;
			case 0x09:
				notifyMuteChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "mute.value", readBuf_recv[0]);
				break;
			case 0x0a://音量
				MyUtils.WriteValueToSaveFile(context, "volume.value", readBuf_recv[0]);
				// The flag set by mode 0 suppresses exactly one notification: this branch clears
				// it, so the following volume frame notifies again.
				if(MyUtils.ReadSaveValue(context, AppGlobal.SAVE_PATH, "init.volume.status", 0)==1){
					MyUtils.WriteValueToSaveFile(context, "init.volume.status", 0);
				}else{
					notifyVolumeChange(readBuf_recv[0]); //通知音量改变
				}
				break;
			case 0x0b: {// id3元数据更改
				// The mode byte selects what gets blanked: 2 clears the cd keys, 3 and 4 clear the
				// usb keys, and any other value clears both sets, though not "usb.total.time"
				// alone differs from cd by also being cleared here.
				int mode_id = readBuf_t[1] & 0xff;
				notifyID3MetaDataChange((byte)mode_id);
				Log.e(TAG, "recv RECV_ID3_META_DATA_CHANGE mode_id = " + mode_id);
				// A single zero byte is what the blanked keys hold afterwards, rather than an
				// empty array.
				byte[] null_buf = new byte[]{0x00};
				if (mode_id == 2) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "cd.total.time.value", null_buf);
				} else if (mode_id == 3) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "usb.total.time.value", null_buf);
				} else if (mode_id == 4 ) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "usb.total.time.value", null_buf);
				} else {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.usb", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb", null_buf);
					
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.cd", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "cd.total.time.value", null_buf);
					MyUtils.WriteByteArrayToSaveFile(context, "usb.total.time.value", null_buf);
				}
				break;
			}
			case 0x0c: // 文件名
				Log.e(TAG, "recv RECV_ID3_NAME");
				notifyID3FileNameChange(readBuf_t);
				// Saved only for mode 2 (cd keys) or modes 3 and 4 (usb keys); in any other mode
				// the listener is still told but nothing is stored.
				if (m_nCurrent_Mode == 2) { // cd
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.cd",readBuf_t);
				} else if (m_nCurrent_Mode == 3) { // usb
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb",readBuf_t);
				} else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb",readBuf_t);
				} 
				break;
			case 0x0d: {//usb 标题更改
				Log.e(TAG, "recv RECV_ID3_TITLE");
				byte usbBuf[] = new byte[readBuf_t.length];
				// When the byte after the command is zero it is dropped: usbBuf becomes [cmd, t2,
				// t3, ...], and its last slot stays zero because one byte fewer is copied.
				if (readBuf_t.length < 2 || readBuf_t[1] != 0) {
					System.arraycopy(readBuf_t, 0, usbBuf, 0, usbBuf.length);
				} else {
					usbBuf[0] = readBuf_t[0];
					System.arraycopy(readBuf_t, 2, usbBuf, 1, usbBuf.length - 2);
				}
				byte usbBuf1[] = new byte[usbBuf.length];
				int leng = 0;
				// Skips a zero byte that follows a byte above 0x80 (checked on the unfiltered
				// buffer). For example, [0d 41 c4 00 42 00] becomes [0d 41 c4 42 00 00]: the zero
				// after c4 is removed and the output keeps its full length with zero padding.
				for(int i = 0; i < usbBuf.length; i++){
						//跳过双字节字符之后的 0
						if (i >1 && usbBuf[i]==0 && ByteUtils.byteToUInt(usbBuf[i-1]) > ByteUtils.byteToUInt((byte)0x80)) {
							continue;
						}

					usbBuf1[leng] = (byte) (usbBuf[i] & 0xff);
					leng++;
				}
				notifyUSBTitleChange(usbBuf1);
				MyUtils.WriteByteArrayToSaveFile(context, "id3.title.usb", usbBuf1);
				break;
			}
			case 0x0e: {//USB_ARTIST_CHANGE
				// Same two cleaning steps as the 0x0d title, applied to the artist and saved under
				// "id3.artist.usb".
				byte usbartist[] = new byte[readBuf_t.length];
				if (readBuf_t.length < 2 || readBuf_t[1] != 0) {
					System.arraycopy(readBuf_t, 0, usbartist, 0, usbartist.length);
				} else {
					usbartist[0] = readBuf_t[0];
					System.arraycopy(readBuf_t, 2, usbartist, 1, usbartist.length - 2);
				}
				byte usbBuf2[] = new byte[usbartist.length];
				int leng_2 = 0;
				for(int i = 0; i < usbartist.length; i++){
					
						if (i >1 && usbartist[i]==0 && ByteUtils.byteToUInt(usbartist[i-1]) > ByteUtils.byteToUInt((byte)0x80)) {
							continue;
							
						}
					
					usbBuf2[leng_2] = (byte) (usbartist[i] & 0xff);
					leng_2++;
				}
	
				notifyUSBArtistChange(usbBuf2);
				MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.usb", usbBuf2);
				break;
			}
			case 0x0f: {//USB_ALBUM_CHANGE
				
				// Same two cleaning steps as the 0x0d title, applied to the album and saved under
				// "id3.album.usb".
				byte usbalbum[] = new byte[readBuf_t.length];
				if (readBuf_t.length < 2 || readBuf_t[1] != 0) {
					System.arraycopy(readBuf_t, 0, usbalbum, 0, usbalbum.length);
				} else {
					usbalbum[0] = readBuf_t[0];
					System.arraycopy(readBuf_t, 2, usbalbum, 1, usbalbum.length - 2);
				}
				byte usbBuf3[] = new byte[usbalbum.length];
				int leng_3 = 0;
				for(int i = 0; i < usbalbum.length; i++){
					
						if (i >1 && usbalbum[i]==0 && ByteUtils.byteToUInt(usbalbum[i-1]) > ByteUtils.byteToUInt((byte)0x80)) {
							continue;
						}
					
					usbBuf3[leng_3] = (byte) (usbalbum[i] & 0xff);
					leng_3++;
				}
	
				notifyUSBAlbumChange(usbBuf3);
				MyUtils.WriteByteArrayToSaveFile(context, "id3.album.usb", usbBuf3);
				break;
			}
			case 0x10: { //播放状态
				notifyPlayStatusChange((byte)(readBuf_recv[0] & 0xff));
				// Modes 2, 3 and 4 all write the same "cd.play.status" key; in other modes the
				// status is only forwarded.
				if (m_nCurrent_Mode == 2 ) { // cd
					MyUtils.WriteValueToSaveFile(context, "cd.play.status", (byte)(readBuf_recv[0] & 0xff));
				} else if (m_nCurrent_Mode == 3 ) { // usb
					MyUtils.WriteValueToSaveFile(context, "cd.play.status", (byte)(readBuf_recv[0] & 0xff));
				} else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteValueToSaveFile(context, "cd.play.status", (byte)(readBuf_recv[0] & 0xff));
				}
				break;
			}
			case 0x11: //总时间
				notifyTotalTimeChange(readBuf_t);
				Log.e(TAG, "recv total time, cur_mode = "+ m_nCurrent_Mode);
				// Mode 2 saves under the cd key, and modes 3 and 4 save under the usb key; this is
				// the same key that 0x0b frames blank.
				if (m_nCurrent_Mode == 2 ) { // cd
					MyUtils.WriteByteArrayToSaveFile(context, "cd.total.time.value", readBuf_t);
				} else if (m_nCurrent_Mode == 3 ) { // usb
					MyUtils.WriteByteArrayToSaveFile(context, "usb.total.time.value", readBuf_t);
				}  else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteByteArrayToSaveFile(context, "usb.total.time.value", readBuf_t);
				}
				break;
			case 0x12://当前播放时间，便于时间同步
				notifyCurrentPlayTimeChange(readBuf_t);
				break;
			case 0x13://均衡的当前模式
				Log.d(TAG, "RECV_EQ_TYPE"+readBuf_recv[0]);
				// eqType and the listener receive the same byte, since readBuf_t[1] equals
				// readBuf_recv[0].
				ap.audioAp.eqType = readBuf_recv[0];
				notifyEQChange(readBuf_t[1]);
				Log.d(TAG, "RECV_EQ_TYPE readBuf "+readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "eq.key", readBuf_t[1]);
				break;
			case 0x14: // EQ_value_range
				// Layout is [band count, range, then two bytes per band frequency]. For example,
				// [3, 12, 00 3c, 01 f4, 03 e8] fills three frequencies. The loop also stops at
				// eqFreq's size and at the last complete pair, so a truncated frame leaves later
				// bands unchanged.
				if (readBuf_recv.length < 2) {
					Log.e(TAG, "eq range length error");
					break;
				}
				ap.audioAp.eqNum = readBuf_recv[0];
				ap.audioAp.eqRange = readBuf_recv[1];
				for (int i = 0; i < ap.audioAp.eqNum && i < ap.audioAp.eqFreq.length
						&& 2 + i * 2 + 1 < readBuf_recv.length; i++) {
					ap.audioAp.eqFreq[i] = ByteUtils.byteToShort(readBuf_recv[2 + i * 2], readBuf_recv[2 + i *2 + 1]);
				}
				// The listener gets readBuf_recv without the command byte, while the saved copy
				// keeps it.
				notifyEqRangeChange(readBuf_recv);
				MyUtils.WriteByteArrayToSaveFile(context, "eq.8lines.range", readBuf_t);
				break;
			case 0x15: {//单个均衡值
				if (readBuf_recv.length < 2) {
					Log.e(TAG, "eq single length error");
					break;
				}
				// The index is a signed byte, so values of 0x80 and above are negative and
				// rejected by the range check along with indexes past eqValue.
				int eqIndex = readBuf_recv[0];
				if (eqIndex < 0 || eqIndex >= ap.audioAp.eqValue.length) {
					Log.e(TAG, "eq index out of range: " + eqIndex);
					break;
				}
				ap.audioAp.eqValue[eqIndex] = readBuf_recv[1];
				notifySingleEqValueChange(readBuf_recv);
				MyUtils.WriteByteArrayToSaveFile(context, "eq.single.bar", readBuf_t);
				break;
			}
			case 0x16: {//EQ的全部值
				
				// Converts each value after the command and type bytes to an int. Unsigned values
				// above 128 are shifted into the negative range, so 0xfe becomes -2, while 0x80
				// stays 128 because the test is strictly greater.
				int[] eqValue = new int[readBuf_t.length -2]; //去掉命令字和类型
				for(int i=2; i<readBuf_t.length; i++){
					int value = readBuf_t[i] &0xff;
					if(value>128){
						value = value - 256;
						eqValue[i-2] = value;
					}else{
						eqValue[i-2] = value;
					}
				}
				ap.audioAp.eqType = readBuf_recv[0];
				// Copies at most eqNum values, bounded by the bytes present and by eqValue's size
				// and never below zero. If eqNum is still 0 because no 0x14 frame has arrived, no
				// value is copied.
				int eqCopyLen = Math.max(0, Math.min(ap.audioAp.eqNum,
						Math.min(readBuf_recv.length - 1, ap.audioAp.eqValue.length)));
				System.arraycopy(readBuf_recv, 1, ap.audioAp.eqValue, 0, eqCopyLen);
				// There is no break after this block, so after saving, control continues into the
				// 0x17 case and logs readBuf_t[1] as well.
				notifyEQChange(readBuf_t[1]);
				notifyAllEQValueChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "eq.all.values", readBuf_t);
				MyUtils.WriteIntArrayToSaveFile(context, "eq.all.values.int", eqValue);
			}
			// 继续执行 0x17 的日志输出
			case 0x17:
				// Reached both for 0x17 frames and after every 0x16 frame.
				Log.d(TAG, "RECV_TREBLE_BASS_RANGE " + readBuf_t[1]);
				break;
			case 0x1a: //高音低音
				notifyTrebleBassChange(readBuf_t);
				// The payload is [treble, bass] after the command byte, and both are saved
				// separately.
				MyUtils.WriteValueToSaveFile(context, "eq.treble", readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "eq.bass", readBuf_t[2]);
				break;
			case 0x1b: //前后平衡范围
				notifyFad_Bal_RangeChange((byte)(readBuf_recv[0] & 0xff));
				Log.d(TAG, "RECV_FADER_BALANCE_RANGE "+readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "fad.bal.range", (byte)((readBuf_recv[0]) & 0xff));
				break;
			case 0x1c: //前后平衡值
				notifyFaderChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "fader.value", readBuf_recv[0]);
				break;
			case 0x1d: //平衡
				notifyBalanceChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "balance.value", readBuf_recv[0]);
				break;
			case 0x1e: { //前后平衡值
				notifyFadBalChange(readBuf_t);
				// Saves under the same fader and balance keys as the separate 0x1c and 0x1d
				// frames, so whichever frame arrives last wins.
				int fad  = ByteUtils.byteToInt(readBuf_recv[0]);
				int bal = ByteUtils.byteToInt(readBuf_recv[1]);
				MyUtils.WriteValueToSaveFile(context, "fader.value", fad);
				MyUtils.WriteValueToSaveFile(context, "balance.value", bal);
				break;
			}
			case 0x1f: //SWF
				notifySwfChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "swf.value", readBuf_recv[0]);
				break;
			case 0x21: //SWF 音量
				// Masking and then casting back to byte leaves the byte as it was, so the int
				// listener sees values above 0x7F as negative.
				notifySwfVolChange((byte)(readBuf_recv[0] & 0xff));
				MyUtils.WriteValueToSaveFile(context, "swf.vol.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x23: //SWF 频率
				notifySwfFreqChange((byte)(readBuf_recv[0] & 0xff));
				MyUtils.WriteValueToSaveFile(context, "swf.freq.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x24: //响度
				notifyLoudChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "loud.value", readBuf_recv[0]);
				break;
			case 0x26: //响度 中心频率
				notifyLoudCFChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "loud.cf.value", readBuf_recv[0]);
				break;
			case 0x27: //增益范围
				notifyGainRangeChange(readBuf_t);
				MyUtils.WriteValueToSaveFile(context, "gain.range", readBuf_t[1]);
				break;
			case 0x28: { //单个增益
				notifySingleGainChange(readBuf_t);
				String save_name = "";
				// readBuf_t[1] names the source and readBuf_t[2] holds its gain. Source ids 0x0a
				// and 0x0b and any unknown id fall to the default and overwrite "gain.gps.value".
				switch(readBuf_t[1]) {
					case 0x01:
						save_name = "gain.activity_radio.value";
						break;
					case 0x02:
						save_name = "gain.disc.value";
						break;
					case 0x03:
						save_name = "gain.usb.value";
						break;
					case 0x04:
						save_name = "gain.sd.value";
					 break;
					 
					case 0x05:
						save_name = "gain.bt.value";
					 break;
					case 0x06:
						save_name = "gain.auxin.value";
						break;
					case 0x07:
						save_name = "gain.avin.value";
						break;
					 
					case 0x08:
						save_name = "gain.sxm.value";
						break;
					 
					case 0x09:
						save_name = "gain.tv.value";
					 break;
					case 0x0c:
						save_name = "gain.mhl.value";
						break;
					case 0x0d:
						save_name = "gain.gps.value";
					 break;
					default:
						save_name = "gain.gps.value";
					 break;
				}
				MyUtils.WriteValueToSaveFile(context, save_name, readBuf_t[2]);
				break;
			}
				
			case 0x29: //全部增益
				notifyAllGainChange(readBuf_t);
				// Expects eleven gains at readBuf_t[1..11] in this fixed order; a shorter payload
				// throws ArrayIndexOutOfBoundsException out of analyzeCommand after the listener
				// has already been called.
				MyUtils.WriteValueToSaveFile(context, "gain.activity_radio.value", readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "gain.disc.value", readBuf_t[2]);
				MyUtils.WriteValueToSaveFile(context, "gain.usb.value", readBuf_t[3]);
				MyUtils.WriteValueToSaveFile(context, "gain.sd.value", readBuf_t[4]);
				MyUtils.WriteValueToSaveFile(context, "gain.bt.value", readBuf_t[5]);
				MyUtils.WriteValueToSaveFile(context, "gain.auxin.value", readBuf_t[6]);
				MyUtils.WriteValueToSaveFile(context, "gain.avin.value", readBuf_t[7]);
				MyUtils.WriteValueToSaveFile(context, "gain.sxm.value", readBuf_t[8]);
				MyUtils.WriteValueToSaveFile(context, "gain.tv.value", readBuf_t[9]);
				MyUtils.WriteValueToSaveFile(context, "gain.mhl.value", readBuf_t[10]);
				MyUtils.WriteValueToSaveFile(context, "gain.gps.value", readBuf_t[11]);
				break;
			case 0x2a: //重复播放
				notifyRepChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "repeat.value", readBuf_recv[0]);
				break;
			case 0x2b: //随机播放
				notifyRdmChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "random.type", readBuf_recv[0]);
				break;
			case 0x2c: // 红色
				// The three colour channels arrive in separate frames, so a listener sees one
				// channel change at a time.
				notifyRedChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "red.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x2d: // 绿色
				notifyGreenChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "green.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x2e: // 蓝色
				notifyBlueChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "blue.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x30: //自动、手动模式
				notifyAutoManualChange((byte)(readBuf_recv[0] & 0xff));
				MyUtils.WriteValueToSaveFile(context, "auto.manual.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x32: //壁纸id
				notifyWallpaperChange((byte)(readBuf_recv[0] & 0xff));
				MyUtils.WriteValueToSaveFile(context, "wallpaper.focus.value", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x34: //平衡区域
				notifyBalanceZoneChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "current.zone.value", readBuf_t);
				break;
			case 0x35: //碟片插入状态
				notifyDiscStateChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "disc.insert", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x36: //USB插入状态
				notifyUsbStateChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "usb.insert", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x37: //SD卡插入状态
				notifySdCardStateChange(readBuf_recv[0]);
				MyUtils.WriteValueToSaveFile(context, "sd.insert", (byte)(readBuf_recv[0] & 0xff));
				break;
			case 0x42: //带编码的文件名
				// Encoded-name frames are stored raw, command byte included, under the same
				// mode-selected keys as the plain 0x0c file name.
				notifyNewID3FileNameChange(readBuf_t);
				if (m_nCurrent_Mode == 2) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.cd", readBuf_t);
				} else if (m_nCurrent_Mode == 3) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb", readBuf_t);
				} else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.file.name.usb", readBuf_t);
				}
				break;
			case 0x43: //带编码的标题
				Log.d(TAG, "RECV_ID3_TITLE_WITH_ENCODE m_nCurrent_Mode = " + m_nCurrent_Mode);
				notifyNewID3TitleChange(readBuf_t);
				if (m_nCurrent_Mode == 2) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.cd", readBuf_t);
				} else if (m_nCurrent_Mode == 3) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.usb", readBuf_t);
				} else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.title.usb", readBuf_t);
				}
				break;
			case 0x44: //带编码的艺术家
				Log.d(TAG, "RECV_ID3_ARTIST_WITH_ENCODE m_nCurrent_Mode = " + m_nCurrent_Mode);
				notifyNewID3ArtistChange(readBuf_t);
				if (m_nCurrent_Mode == 2) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.cd", readBuf_t);
				} else if (m_nCurrent_Mode == 3) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.usb", readBuf_t);
				} else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.artist.usb", readBuf_t);
				}
				break;
			case 0x45: //带编码的专辑
				notifyNewID3AlbumChange(readBuf_t);
				if (m_nCurrent_Mode == 2) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.cd", readBuf_t);
				} else if (m_nCurrent_Mode == 3) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.usb", readBuf_t);
				} else if (m_nCurrent_Mode == 4) {
					MyUtils.WriteByteArrayToSaveFile(context, "id3.album.usb", readBuf_t);
				}
				break;
			case 0x46: //id3图片
				// Only forwarded; a listener that needs the picture later must keep it itself.
				notifyID3PicChange(readBuf_t);
				break;
			case 0x47: //皮肤
				notifySkinNumChange((byte)(readBuf_recv[0] & 0xff));
				break;
				
			case 0x5a: { //收音机 dx LOC
				notifyLocDxIconValueChange((byte)(readBuf_t[1] & 0xff));
				MyUtils.WriteValueToSaveFile(context, "loc.dx.array", (byte)(readBuf_t[1] & 0xff));
				break;
			}
			case 0x5b: { //收音机rds
				// Splits one flag byte into eight booleans with ByteUtils.byteToBit at positions 1
				// to 8, then forwards and saves the whole byte as well.
				ap.radioAp.eonTaIsBeingBroadcast = ByteUtils.byteToBit(readBuf_t[1], 1);
				ap.radioAp.taIsBeingBroadcast = ByteUtils.byteToBit(readBuf_t[1], 2);
				ap.radioAp.eonIcon = ByteUtils.byteToBit(readBuf_t[1], 3);
				ap.radioAp.afIcon = ByteUtils.byteToBit(readBuf_t[1], 4);
				ap.radioAp.taIcon = ByteUtils.byteToBit(readBuf_t[1], 5);
				ap.radioAp.tpIcon = ByteUtils.byteToBit(readBuf_t[1], 6);
				ap.radioAp.tpSearch = ByteUtils.byteToBit(readBuf_t[1], 7);
				ap.radioAp.piSearch = ByteUtils.byteToBit(readBuf_t[1], 8);
				notifyRadioRdsValueChange((byte) (readBuf_t[1] & 0xff));
				MyUtils.WriteValueToSaveFile(context, "rds.array", readBuf_t[1]);
				break;
			}
			case 0x5c: { // 收音机频率 freq
				notifyRadioFreqValueChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "freq_array", readBuf_t);
				// Reads a bit field of readBuf_t[3] into m_nNewBand, which decides where later
				// 0x61 PS names are saved.
				m_nNewBand = ByteUtils.getBitFromByte(readBuf_t[3], 0, 3);
				break;
			}
			case 0x5d: { // 收音机频道
				// A frame whose first two payload bytes are both zero is ignored: it is neither
				// forwarded nor saved, so the previous channel list is kept.
				if(readBuf_t[1] == 0 && readBuf_t[2] == 0){
				} else {
					notifyRadioChannelsValueChange(readBuf_t);
					MyUtils.WriteByteArrayToSaveFile(context, "channels_array", readBuf_t);
				}
				break;
			} 

			case 0x5f: { // 收音机地址信息
				notifyRadioMsgChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.address.save.msg", readBuf_t);
				break;
			}
			case 0x60: { // 收音机文字信息
				notifyRadioTextChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "activity_radio.text.save.msg", readBuf_t);
				break;
			}
			case 0x61: { // 收音机PS频道
				// Bands 7, 8 and 9 use the fm1, fm2 and fm3 key families, and readBuf_t[1] picks a
				// preset; only preset numbers 1 to 6 map to a named key.
				if(m_nNewBand == 7){
					int ch_num = readBuf_t[1];
					String save_name = "";
					if (ch_num == 1) {
						save_name = "activity_radio.fm1.ps.channel_1.msg";
					} else if (ch_num == 2) {
						save_name = "activity_radio.fm1.ps.channel_2.msg";
					} else if (ch_num == 3) {
						save_name = "activity_radio.fm1.ps.channel_3.msg";
					} else if (ch_num == 4) {
						save_name = "activity_radio.fm1.ps.channel_4.msg";
					} else if (ch_num == 5) {
						save_name = "activity_radio.fm1.ps.channel_5.msg";
					} else if (ch_num == 6) {
						save_name = "activity_radio.fm1.ps.channel_6.msg";
					}
					Log.e(TAG, "11ch_num = " + ch_num + ",save_name = "+ save_name);
					MyUtils.WriteByteArrayToSaveFile(context, save_name, readBuf_t);
				} else if(m_nNewBand == 8){
					int ch_num = readBuf_t[1];
					String save_name = "";
					if (ch_num == 1) {
						save_name = "activity_radio.fm2.ps.channel_1.msg";
					} else if (ch_num == 2) {
						save_name = "activity_radio.fm2.ps.channel_2.msg";
					} else if (ch_num == 3) {
						save_name = "activity_radio.fm2.ps.channel_3.msg";
					} else if (ch_num == 4) {
						save_name = "activity_radio.fm2.ps.channel_4.msg";
					} else if (ch_num == 5) {
						save_name = "activity_radio.fm2.ps.channel_5.msg";
					} else if (ch_num == 6) {
						save_name = "activity_radio.fm2.ps.channel_6.msg";
					}
					Log.e(TAG, "22ch_num = " + ch_num + ",save_name = "+ save_name);
					MyUtils.WriteByteArrayToSaveFile(context, save_name, readBuf_t);
				} else if(m_nNewBand == 9){
					int ch_num = readBuf_t[1];
					String save_name = "";
					if (ch_num == 1) {
						save_name = "activity_radio.fm3.ps.channel_1.msg";
					} else if (ch_num == 2) {
						save_name = "activity_radio.fm3.ps.channel_2.msg";
					} else if (ch_num == 3) {
						save_name = "activity_radio.fm3.ps.channel_3.msg";
					} else if (ch_num == 4) {
						save_name = "activity_radio.fm3.ps.channel_4.msg";
					} else if (ch_num == 5) {
						save_name = "activity_radio.fm3.ps.channel_5.msg";
					} else if (ch_num == 6) {
						save_name = "activity_radio.fm3.ps.channel_6.msg";
					}
					Log.e(TAG, "33ch_num = " + ch_num + ",save_name = "+ save_name);
					MyUtils.WriteByteArrayToSaveFile(context, save_name, readBuf_t);
				} 
				// Forwarded for every band, including ones whose names are not saved.
				notifyRadioPS_ChannelChange(readBuf_t);

				Log.e(TAG, "RECV_RADIO_PS_CH m_nNewBand = "+ m_nNewBand);
				break;
			}
			case 0x72: //蓝牙音乐状态
				notifyBTMusicStatusChange(readBuf_t[1]);
				break;
			case 0x74: //蓝牙断开
				notifyBT_DisconnectChange(readBuf_t[1]);
				break;
			case 0x81: { //sxm 锁定状态
				// Each SXM status frame carries one byte at readBuf_t[1], which is forwarded and
				// saved under its own key.
				byte lockStatus = (byte)(readBuf_t[1] & 0xff);
				notifySxmLockStatusChange(lockStatus);
				MyUtils.WriteValueToSaveFile(context, "sxm.lock.status", lockStatus);
				break;
			}
			case 0x82: { //sxm PWD状态
				byte pwdStatus = (byte)(readBuf_t[1] & 0xff);
				notifyPWD_StatusChange(pwdStatus);
				MyUtils.WriteValueToSaveFile(context, "sxm.pwd.status", pwdStatus);
				break;
			}
			case 0x84: { //sxm波段
				byte band = (byte)(readBuf_t[1] & 0xff);
				notifySxmBandChange(band);
				MyUtils.WriteValueToSaveFile(context, "sxm.band", band);
				break;
			}
			case 0x85: //sxm频道号
				ByteUtils.byteToUInt((byte)(readBuf_t[2] & 0xff));
				break;
			case 0x86:
				notifySxmChannel_NameChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "sxm.channel.NAME", readBuf_t);
				break;
			case 0x87:
				notifySxmCategory_NameChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "sxm.category.name", readBuf_t);
				break;
			case 0x88:
				notifySxmArtistChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "sxm.artist", readBuf_t);
				break;
			case 0x89:
				notifySxmSongChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "sxm.song", readBuf_t);
				break;
			case 0x8a:
				notifySxmInfoChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "sxm.info", readBuf_t);
				break;
			case 0x8b: {
				// A byte widened to int is sign-extended, so a category byte of 0x90 reaches the
				// listener as -112. The same byte is also reported as the channel U value and
				// saved as the preset.
				byte categoryNum = (byte)(readBuf_t[1] & 0xff);
				notifySxmCategory_NumChange(categoryNum);
				MyUtils.WriteValueToSaveFile(context, "sxm.category.num", categoryNum);
				notifySxmChannel_UChange(readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "sxm.preset", readBuf_t[1]);
				break;
			}
			case 0x8d:
				notifySxmTuner_StatusChange(readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "sxm.tuner.status", readBuf_t[1]);
				break;
			case 0x8e:
				notifySxmSignal_GradeChange(readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "sxm.signal.grade", readBuf_t[1]);
				break;
			case 0x8f:
				notifySxmIndCodeChange(readBuf_t[1]);
				MyUtils.WriteValueToSaveFile(context, "sxm.ind.code", readBuf_t[1]);
				break;
			case 0x90:
				notifySxmUpdatePWDChange(readBuf_t);
				MyUtils.WriteByteArrayToSaveFile(context, "sxm.update.pwd", readBuf_t);
				break;
			case 0x9a: { //DSP
				// A DSP frame needs the command byte, a sub-command and at least one data byte.
				// dspData drops the first two, so a len of 5 gives three dspData bytes.
				if (len < 3) {
					Log.e(TAG, "dsp length error");
					break;
				}
				byte dspCmd = readBuf_recv[0];
				byte[] dspData = new byte[len - 2];
				System.arraycopy(readBuf_recv, 1, dspData, 0, len - 2);
				switch (dspCmd) {
					// Unit and position frames store dspData[0] in audioAp and forward the whole
					// dspData.
					case 0: //校准时间单位
						Log.d(TAG, "RECV_DSP_ALIGNMENT_UNIT dspData: " + Arrays.toString(dspData));
						ap.audioAp.alignmentUnitType = dspData[0];
						Log.d(TAG, "alignmentUnitType: " + (int) ap.audioAp.alignmentUnitType);
						notifyAlignmentUnitChange(dspData);
						break;
					case 1: //校准座位
						ap.audioAp.alignmentPositionType = dspData[0];
						notifyAlignmentPositionChange(dspData);
						break;
					case 2: //单个校准延迟
						Log.d(TAG, "RECV_DSP_SINGLE_ALIGNMENT_DELAY: " + readBuf_t);
						Log.d(TAG, "RECV_DSP_SINGLE_ALIGNMENT_DELAY dspData: " + Arrays.toString(dspData));
						// Layout is [index, two delay bytes]. The index must fit alignmentDelay,
						// otherwise the frame is dropped without a notification.
						if (dspData.length > 2 && dspData[0] >= 0 && dspData[0] < ap.audioAp.alignmentDelay.length) {
							ap.audioAp.alignmentDelay[dspData[0]] = ByteUtils.byteToShort(dspData[1], dspData[2]);
							notifySingleAlignmentDelayChange(dspData);
						}
						break;
					case 3: { //全部校准延迟及增益
						Log.d(TAG, "RECV_DSP_ALL_ALIGNMENT_DELAY: " + readBuf_t);
						Log.d(TAG, "RECV_DSP_ALL_ALIGNMENT_DELAY dspData: " + Arrays.toString(dspData));
						// Layout: car type, unit, step, two range bytes, count N, N two-byte
						// delays, gain range count G, G range entries, and N gain values. This
						// needs 7 + 3N + G bytes. For example, N = 2 and G = 3 need 16 bytes, with
						// gain values at indexes 14 and 15.
						if (dspData.length < 6) {
							Log.e(TAG, "out of alignmentMax!!!");
							break;
						}
						// These header fields are written before validation, so a frame rejected
						// below still leaves audioAp with its new header values.
						ap.audioAp.alignmentCarType = dspData[0];
						ap.audioAp.alignmentUnitType = dspData[1];
						ap.audioAp.alignmentDelayStep = dspData[2];
						ap.audioAp.alignmentDelayRange = ByteUtils.byteToShort(dspData[3], dspData[4]);
						ap.audioAp.alignmentMax = dspData[5];
						// N must fit both alignmentDelay and alignmentGainValue, and the frame
						// must hold every delay pair.
						if (ap.audioAp.alignmentMax < 0
								|| ap.audioAp.alignmentMax > ap.audioAp.alignmentDelay.length
								|| ap.audioAp.alignmentMax > ap.audioAp.alignmentGainValue.length
								|| dspData.length < ap.audioAp.alignmentMax * 2 + 6) {
							Log.e(TAG, "out of alignmentMax!!!");
							break;
						}
						for (int i = 0; i < ap.audioAp.alignmentMax; i++) {
							ap.audioAp.alignmentDelay[i] = ByteUtils.byteToShort(dspData[i * 2 + 6], dspData[i * 2 + 7]);
						}
						int gainIndex = 6 + ap.audioAp.alignmentMax * 2;
						if (dspData.length <= gainIndex) {
							Log.e(TAG, "out of alignmentMax!!!");
							break;
						}
						ap.audioAp.alignmentGainRangeMax = dspData[gainIndex];
						Log.d(TAG, "ap.audioAp.alignmentGainRangeMax: " + (int) ap.audioAp.alignmentGainRangeMax);
						int rangeStart = gainIndex + 1;
						// Checks that the G range entries and the N gain values after them are
						// present before anything is cleared.
						if (ap.audioAp.alignmentGainRangeMax < 0 || dspData.length
								< rangeStart + ap.audioAp.alignmentGainRangeMax + ap.audioAp.alignmentMax) {
							Log.e(TAG, "out of alignmentGainRangeMax!!!");
							break;
						}
						// The range list is rebuilt from scratch, so its size always equals the
						// last accepted G, which sub-command 9 later uses as a bound.
						ap.audioAp.alignmentGainRange.clear();
						for (int i = 0; i < ap.audioAp.alignmentGainRangeMax; i++) {
							ap.audioAp.alignmentGainRange.add(Byte.valueOf(dspData[rangeStart + i]));
							Log.d(TAG, "ap.audioAp.alignmentGainRange[" + i + "]: "
									+ String.valueOf(ap.audioAp.alignmentGainRange.get(i)));
						}
						System.arraycopy(dspData, rangeStart + ap.audioAp.alignmentGainRangeMax,
								ap.audioAp.alignmentGainValue, 0, ap.audioAp.alignmentMax);
						Log.d(TAG, "ap.audioAp.alignmentGainValue: " + Arrays.toString(ap.audioAp.alignmentGainValue));
						notifyAllAlignmentDelayChange(dspData);
						break;
					}
					case 4: //扬声器类型
						ap.audioAp.xoverType = dspData[0];
						notifyXoverTypeChange(dspData);
						break;
					case 6: { //扬声器范围
						Log.e(TAG, "RECV_DSP_XOVER_SPEAKER_RANGE dsp = " + Arrays.toString(dspData));
						int[] rangeValues = null;
						if (dspData.length < 3) {
							break;
						}
						// The count byte is signed and clamped to the bytes present, so a count of
						// 0x90 (negative) gives 0 values and a count larger than the data is cut
						// to what arrived.
						int rangeLen = Math.max(0, Math.min(dspData[2], dspData.length - 3));
						switch (dspData[1]) {
							case 0:
							case 4:
							// Types 0, 4 and 7 carry two-byte values, so half as many entries are
							// made. For example, [0, 4, 4, 00 50, 00 a0] yields two front HPF
							// frequencies.
							case 7: { //频率为两字节
								int count = rangeLen / 2;
								rangeValues = new int[count];
								for (int i = 0; i < count; i++) {
									rangeValues[i] = ByteUtils.byteToShort(dspData[i * 2 + 3], dspData[i * 2 + 4]);
								}
								break;
							}
							case 1:
							case 2:
							case 3:
							case 5:
							case 6:
							case 8:
							case 9:
							case 10:
								// Single-byte types go through byteToInt, while type 11 goes
								// through byteToUInt. Any other type leaves rangeValues null,
								// which the writers turn into an empty list.
								rangeValues = new int[rangeLen];
								for (int i = 0; i < rangeLen; i++) {
									rangeValues[i] = ByteUtils.byteToInt(dspData[i + 3]);
								}
								break;
							case 11:
								rangeValues = new int[rangeLen];
								for (int i = 0; i < rangeLen; i++) {
									rangeValues[i] = ByteUtils.byteToUInt(dspData[i + 3]);
								}
								break;
							default:
								break;
						}
						// Speaker 0 is front, 1 is rear and 2 is SWF. The listener is notified for
						// any speaker value, even one that updates nothing.
						byte speaker = dspData[0];
						if (speaker == 0) {
							writeValueToXoverFrontSpeaker(dspData[1] & 0xff, rangeValues);
						} else if (speaker == 1) {
							writeValueToXoverRearSpeaker(dspData[1] & 0xff, rangeValues);
						} else if (speaker == 2) {
							writeValueToXoverSWFSpeaker(dspData[1] & 0xff, rangeValues);
						}
						notifyXoverSpeakerRangeChange(dspData);
						break;
					}
					case 7: { //扬声器全部值
						Log.e(TAG, "RECV_DSP_XOVER_SPEAKER_VALUE dsp = " + Arrays.toString(dspData));
						// Needs the speaker byte plus twelve values, which are given in the same
						// order as the type numbers 0 to 11 used by the update methods.
						if (dspData.length < 13) {
							break;
						}
						byte speaker = dspData[0];
						if (speaker == 0) {
							ap.audioAp.frontSpeakerTweeterFrqValue = dspData[1];
							ap.audioAp.frontSpeakerTweeterSlopeValue = dspData[2];
							ap.audioAp.frontSpeakerTweeterGainLeftValue = dspData[3];
							ap.audioAp.frontSpeakerTweeterGainRightValue = dspData[4];
							ap.audioAp.frontSpeakerHpfFrqValue = dspData[5];
							ap.audioAp.frontSpeakerHpfSlopeValue = dspData[6];
							ap.audioAp.frontSpeakerHpfGainValue = dspData[7];
							ap.audioAp.frontSpeakerLpfFrqValue = dspData[8];
							ap.audioAp.frontSpeakerLpfSlopeValue = dspData[9];
							ap.audioAp.frontSpeakerLpfGainValue = dspData[10];
							ap.audioAp.frontSpeakerGainValue = dspData[11];
							ap.audioAp.frontSpeakerPhaseValue = dspData[12];
						} else if (speaker == 1) {
							ap.audioAp.rearSpeakerTweeterFrqValue = dspData[1];
							ap.audioAp.rearSpeakerTweeterSlopeValue = dspData[2];
							ap.audioAp.rearSpeakerTweeterGainLeftValue = dspData[3];
							ap.audioAp.rearSpeakerTweeterGainRightValue = dspData[4];
							ap.audioAp.rearSpeakerHpfFrqValue = dspData[5];
							ap.audioAp.rearSpeakerHpfSlopeValue = dspData[6];
							ap.audioAp.rearSpeakerHpfGainValue = dspData[7];
							ap.audioAp.rearSpeakerLpfFrqValue = dspData[8];
							ap.audioAp.rearSpeakerLpfSlopeValue = dspData[9];
							ap.audioAp.rearSpeakerLpfGainValue = dspData[10];
							ap.audioAp.rearSpeakerGainValue = dspData[11];
							ap.audioAp.rearSpeakerPhaseValue = dspData[12];
						} else if (speaker == 2) {
							ap.audioAp.swfSpeakerTweeterFrqValue = dspData[1];
							ap.audioAp.swfSpeakerTweeterSlopeValue = dspData[2];
							ap.audioAp.swfSpeakerTweeterGainLeftValue = dspData[3];
							ap.audioAp.swfSpeakerTweeterGainRightValue = dspData[4];
							ap.audioAp.swfSpeakerHpfFrqValue = dspData[5];
							ap.audioAp.swfSpeakerHpfSlopeValue = dspData[6];
							ap.audioAp.swfSpeakerHpfGainValue = dspData[7];
							ap.audioAp.swfSpeakerLpfFrqValue = dspData[8];
							ap.audioAp.swfSpeakerLpfSlopeValue = dspData[9];
							ap.audioAp.swfSpeakerLpfGainValue = dspData[10];
							ap.audioAp.swfSpeakerGainValue = dspData[11];
							ap.audioAp.swfSpeakerPhaseValue = dspData[12];
						}
						notifyXoverSpeakerValueChange(dspData);
						break;
					}
					case 8: { //单个扬声器值
						// Layout is [speaker, type, value]; the type selects a field through the
						// matching updateXover method.
						if (dspData.length < 3) {
							break;
						}
						byte speaker = dspData[0];
						if (speaker == 0) {
							updateXoverFrontSpeakerValue(dspData[1], dspData[2]);
						} else if (speaker == 1) {
							updateXoverRearSpeakerValue(dspData[1], dspData[2]);
						} else if (speaker == 2) {
							updateXoverSWFSpeakerValue(dspData[1], dspData[2]);
						}
						notifyXoverSingleSpeakerValueChange(dspData);
						break;
					}
					case 9: //单独校准增益值
						// The index must fit both the gain range list and the gain value array.
						// While no 0x9a sub-command 3 has filled the range list, an empty list
						// rejects every single-gain frame.
						if (dspData.length < 2 || dspData[0] < 0
								|| dspData[0] >= ap.audioAp.alignmentGainRange.size()
								|| dspData[0] >= ap.audioAp.alignmentGainValue.length) {
							break;
						}
						ap.audioAp.alignmentGainValue[dspData[0]] = dspData[1];
						notifySingleAlignmentGainValueChange(dspData);
						break;
					default:
						break;
				}
				break;
			}
			case 0xb5: //音量范围
				Log.d(TAG, "RECV_VOLUME_RANGE = " + Arrays.toString(readBuf_recv));
				// Stores the volume maximum from the first payload byte, then forwards the whole
				// payload.
				ap.audioAp.volMax = readBuf_recv[0];
				notifyVolumeRangeChange(readBuf_recv);
				break;
				
			default:
				break;
			}
	}


	/**
	 * Produces f0 00 03 01 01 01 06: the checksum is 3 (length) + 1 + 1 + 1 = 6.
	 */
	public void firstSyncShakeHands() {
		byte[] Version_Data = new byte[]{0x01,0x01,0x01};
		write_with_crc(Version_Data);
	}

	/**
	 * The second handshake response sends the same frame as the first sync.
	 */
	public void resposeShakeHands_v2() {
		firstSyncShakeHands();
	}

	/**
	 * Replaces one front-speaker option list selected by type 0 to 11, with the same numbering as
	 * the 0x9a range frames. The list is always cleared first, so a null or empty values array
	 * leaves it empty rather than stale; an unknown type changes nothing.
	 */
	private void writeValueToXoverFrontSpeaker(int type, int[] values) {
		switch (type) {
			case 0:
				ap.audioAp.frontSpeakerTweeterFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerTweeterFrqArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerTweeterFrqArray: " + ap.audioAp.frontSpeakerTweeterFrqArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerTweeterFrqArray.isEmpty());
				break;
			case 1:
				ap.audioAp.frontSpeakerTweeterSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerTweeterSlopeArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerTweeterSlopeArray: " + ap.audioAp.frontSpeakerTweeterSlopeArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerTweeterSlopeArray.isEmpty());
				break;
			case 2:
				ap.audioAp.frontSpeakerTweeterGainLeftArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerTweeterGainLeftArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerTweeterGainLeftArray: " + ap.audioAp.frontSpeakerTweeterGainLeftArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerTweeterGainLeftArray.isEmpty());
				break;
			case 3:
				ap.audioAp.frontSpeakerTweeterGainRightArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerTweeterGainRightArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerTweeterGainRightArray: " + ap.audioAp.frontSpeakerTweeterGainRightArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerTweeterGainRightArray.isEmpty());
				break;
			case 4:
				ap.audioAp.frontSpeakerHpfFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerHpfFrqArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerHpfFrqArray: " + ap.audioAp.frontSpeakerHpfFrqArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerHpfFrqArray.isEmpty());
				break;
			case 5:
				ap.audioAp.frontSpeakerHpfSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerHpfSlopeArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerHpfSlopeArray: " + ap.audioAp.frontSpeakerHpfSlopeArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerHpfSlopeArray.isEmpty());
				break;
			case 6:
				ap.audioAp.frontSpeakerHpfGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerHpfGainArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerHpfGainArray: " + ap.audioAp.frontSpeakerHpfGainArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerHpfGainArray.isEmpty());
				break;
			case 7:
				ap.audioAp.frontSpeakerLpfFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerLpfFrqArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerLpfFrqArray: " + ap.audioAp.frontSpeakerLpfFrqArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerLpfFrqArray.isEmpty());
				break;
			case 8:
				ap.audioAp.frontSpeakerLpfSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerLpfSlopeArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerLpfSlopeArray: " + ap.audioAp.frontSpeakerLpfSlopeArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerLpfSlopeArray.isEmpty());
				break;
			case 9:
				ap.audioAp.frontSpeakerLpfGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerLpfGainArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerLpfGainArray: " + ap.audioAp.frontSpeakerLpfGainArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerLpfGainArray.isEmpty());
				break;
			case 10:
				ap.audioAp.frontSpeakerGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerGainArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerGainArray: " + ap.audioAp.frontSpeakerGainArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerGainArray.isEmpty());
				break;
			case 11:
				ap.audioAp.frontSpeakerPhaseArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.frontSpeakerPhaseArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "frontSpeakerPhaseArray: " + ap.audioAp.frontSpeakerPhaseArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.frontSpeakerPhaseArray.isEmpty());
				break;
			default:
				break;
		}
	}

	/**
	 * Same type numbering and clear-then-fill rule as the front writer, applied to the
	 * rear-speaker lists.
	 */
	private void writeValueToXoverRearSpeaker(int type, int[] values) {
		switch (type) {
			case 0:
				ap.audioAp.rearSpeakerTweeterFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerTweeterFrqArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 1:
				ap.audioAp.rearSpeakerTweeterSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerTweeterSlopeArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 2:
				ap.audioAp.rearSpeakerTweeterGainLeftArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerTweeterGainLeftArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 3:
				ap.audioAp.rearSpeakerTweeterGainRightArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerTweeterGainRightArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 4:
				ap.audioAp.rearSpeakerHpfFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerHpfFrqArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 5:
				ap.audioAp.rearSpeakerHpfSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerHpfSlopeArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 6:
				ap.audioAp.rearSpeakerHpfGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerHpfGainArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 7:
				ap.audioAp.rearSpeakerLpfFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerLpfFrqArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 8:
				ap.audioAp.rearSpeakerLpfSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerLpfSlopeArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 9:
				ap.audioAp.rearSpeakerLpfGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerLpfGainArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 10:
				ap.audioAp.rearSpeakerGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerGainArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 11:
				ap.audioAp.rearSpeakerPhaseArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.rearSpeakerPhaseArray.add(Integer.valueOf(value));
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Same type numbering and clear-then-fill rule as the front writer, applied to the SWF lists.
	 */
	private void writeValueToXoverSWFSpeaker(int type, int[] values) {
		switch (type) {
			case 0:
				ap.audioAp.swfSpeakerTweeterFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerTweeterFrqArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 1:
				ap.audioAp.swfSpeakerTweeterSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerTweeterSlopeArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 2:
				ap.audioAp.swfSpeakerTweeterGainLeftArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerTweeterGainLeftArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 3:
				ap.audioAp.swfSpeakerTweeterGainRightArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerTweeterGainRightArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 4:
				ap.audioAp.swfSpeakerHpfFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerHpfFrqArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 5:
				ap.audioAp.swfSpeakerHpfSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerHpfSlopeArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 6:
				ap.audioAp.swfSpeakerHpfGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerHpfGainArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 7:
				ap.audioAp.swfSpeakerLpfFrqArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerLpfFrqArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 8:
				ap.audioAp.swfSpeakerLpfSlopeArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerLpfSlopeArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 9:
				ap.audioAp.swfSpeakerLpfGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerLpfGainArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 10:
				ap.audioAp.swfSpeakerGainArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerGainArray.add(Integer.valueOf(value));
					}
				}
				break;
			case 11:
				ap.audioAp.swfSpeakerPhaseArray.clear();
				if (values != null && values.length > 0) {
					for (int value : values) {
						ap.audioAp.swfSpeakerPhaseArray.add(Integer.valueOf(value));
					}
				}
				Log.e(TAG, "swfSpeakerPhaseArray: " + ap.audioAp.swfSpeakerPhaseArray.toString());
				Log.e(TAG, "empty arraylist: " + ap.audioAp.swfSpeakerPhaseArray.isEmpty());
				break;
			default:
				break;
		}
	}

	/**
	 * Sets one current front-speaker value; types 0 to 11 follow the same order as the bytes of a
	 * sub-command 7 frame, and other types are ignored.
	 */
	private void updateXoverFrontSpeakerValue(int type, int value) {
		switch (type) {
			case 0:
				ap.audioAp.frontSpeakerTweeterFrqValue = value;
				break;
			case 1:
				ap.audioAp.frontSpeakerTweeterSlopeValue = value;
				break;
			case 2:
				ap.audioAp.frontSpeakerTweeterGainLeftValue = value;
				break;
			case 3:
				ap.audioAp.frontSpeakerTweeterGainRightValue = value;
				break;
			case 4:
				ap.audioAp.frontSpeakerHpfFrqValue = value;
				break;
			case 5:
				ap.audioAp.frontSpeakerHpfSlopeValue = value;
				break;
			case 6:
				ap.audioAp.frontSpeakerHpfGainValue = value;
				break;
			case 7:
				ap.audioAp.frontSpeakerLpfFrqValue = value;
				break;
			case 8:
				ap.audioAp.frontSpeakerLpfSlopeValue = value;
				break;
			case 9:
				ap.audioAp.frontSpeakerLpfGainValue = value;
				break;
			case 10:
				ap.audioAp.frontSpeakerGainValue = value;
				break;
			case 11:
				ap.audioAp.frontSpeakerPhaseValue = value;
				break;
			default:
				break;
		}
	}

	/**
	 * Rear-speaker counterpart of updateXoverFrontSpeakerValue with the same type order.
	 */
	private void updateXoverRearSpeakerValue(int type, int value) {
		switch (type) {
			case 0:
				ap.audioAp.rearSpeakerTweeterFrqValue = value;
				break;
			case 1:
				ap.audioAp.rearSpeakerTweeterSlopeValue = value;
				break;
			case 2:
				ap.audioAp.rearSpeakerTweeterGainLeftValue = value;
				break;
			case 3:
				ap.audioAp.rearSpeakerTweeterGainRightValue = value;
				break;
			case 4:
				ap.audioAp.rearSpeakerHpfFrqValue = value;
				break;
			case 5:
				ap.audioAp.rearSpeakerHpfSlopeValue = value;
				break;
			case 6:
				ap.audioAp.rearSpeakerHpfGainValue = value;
				break;
			case 7:
				ap.audioAp.rearSpeakerLpfFrqValue = value;
				break;
			case 8:
				ap.audioAp.rearSpeakerLpfSlopeValue = value;
				break;
			case 9:
				ap.audioAp.rearSpeakerLpfGainValue = value;
				break;
			case 10:
				ap.audioAp.rearSpeakerGainValue = value;
				break;
			case 11:
				ap.audioAp.rearSpeakerPhaseValue = value;
				break;
			default:
				break;
		}
	}

	/**
	 * SWF counterpart of updateXoverFrontSpeakerValue with the same type order.
	 */
	private void updateXoverSWFSpeakerValue(int type, int value) {
		switch (type) {
			case 0:
				ap.audioAp.swfSpeakerTweeterFrqValue = value;
				break;
			case 1:
				ap.audioAp.swfSpeakerTweeterSlopeValue = value;
				break;
			case 2:
				ap.audioAp.swfSpeakerTweeterGainLeftValue = value;
				break;
			case 3:
				ap.audioAp.swfSpeakerTweeterGainRightValue = value;
				break;
			case 4:
				ap.audioAp.swfSpeakerHpfFrqValue = value;
				break;
			case 5:
				ap.audioAp.swfSpeakerHpfSlopeValue = value;
				break;
			case 6:
				ap.audioAp.swfSpeakerHpfGainValue = value;
				break;
			case 7:
				ap.audioAp.swfSpeakerLpfFrqValue = value;
				break;
			case 8:
				ap.audioAp.swfSpeakerLpfSlopeValue = value;
				break;
			case 9:
				ap.audioAp.swfSpeakerLpfGainValue = value;
				break;
			case 10:
				ap.audioAp.swfSpeakerGainValue = value;
				break;
			case 11:
				ap.audioAp.swfSpeakerPhaseValue = value;
				break;
			default:
				break;
		}
	}

	/**
	 * Sends command 0x04 with the id's low byte. For example, id 3 gives f0 00 02 04 03 09, since
	 * 2 + 4 + 3 = 9.
	 */
	public void gotoDestActivity(int id) {
		byte[] data = new byte[2];
		data[0] = (byte) 0x04;
		data[1] = (byte) (id & 0xff);
		write_with_crc(data);
	}

	/**
	 * Sends command 0x05 with the destination's low byte, so ids above 255 wrap.
	 */
	public void gotoSubViewActivity(int dest) {
		byte[] data = new byte[2];
		data[0] = (byte) 0x05;
		data[1] = (byte) (dest & 0xff);
		m_BluetoothManager.write_with_crc(data);
	}

	/**
	 * Builds the frame 0xf0, a two-byte big-endian length, the payload, and a checksum byte. A
	 * null payload sends nothing.
	 */
	public void write_with_crc(byte[] data) {
		byte crc_data;
		if (data == null)
			return;
		int data_len = data.length;
			
		// One header byte, two length bytes, the payload and one checksum byte; for example, a
		// two-byte payload makes a six-byte frame.
		byte[] sendBuf = new byte[1 + data_len + 2 + 1]; //头 + 长度 + 数据 + CRC
			sendBuf[0] = (byte) 0xf0;
			// For lengths above 255 the high byte goes first, so 300 becomes 01 2c; shorter
			// payloads get a zero high byte.
			if (data_len > 255) {
				sendBuf[1] = (byte) ((data_len >> 8) & 0xff);
				sendBuf[2] = (byte) ((data_len) & 0xff);
			} else if (data_len <= 255) {
				sendBuf[1] = (byte) 00;
				sendBuf[2] = (byte) ((data_len) & 0xff);
			}
			// The checksum starts from the length and adds each signed payload byte, keeping the
			// low eight bits. For the payload {0x04, 0x03} this gives 2 + 4 + 3 = 9.
			int sum = data_len; //校验和从数据长度开始累加
			for (int i = 0; i < data_len; i++) {
				sum = sum + data[i];
				sendBuf[i + 3] = data[i];
			}
		sum = sum & 0xff;
		crc_data = (byte) ((sum) & 0xff);
		// When the flag is off, the last byte keeps Java's default of zero, so the frame length
		// stays the same.
		if(AppGlobal.SUPPORT_CRC){
			sendBuf[data_len + 3] = crc_data;
		}
		if(mBlueToothChatService != null)
			mBlueToothChatService.write(sendBuf);
	}

	private Handler mHandler;

	private void notifyBT_StatusChange(int nStatus) {
		if (mBT_StatusListener != null) {
			mBT_StatusListener.onBTStatusChange(nStatus);
		}
	}

	/**
	 * Forwards an externally supplied Bluetooth status to the registered status listener; nothing
	 * in analyzeCommand produces this event.
	 */
	public void setBt_Status(int status) {
		notifyBT_StatusChange(status);
	}

	/**
	 * Called from the 0x06 branch on the parsing thread; the id is added before the lock is taken
	 * and then the sleeping worker is woken.
	 */
	public void addNewTask(int view_id) {
		m_vecActyList.add(view_id);
		synchronized (m_vecActyList) {
			m_vecActyList.notify(); // 唤醒活动列表线程
		}
	}
	
	/**
	 * Runs on ActyListThread with the id that the worker chose as the newest in the queue.
	 */
	private void notifyOpenNextActivity(int sub_view_id){		
		if (mOpenActyTaskChangeListener != null)
			mOpenActyTaskChangeListener.onOpenActyTaskChange(sub_view_id);
	}
}
