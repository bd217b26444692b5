/*
 * Wraps a native camera library behind a lazily created singleton. getInstance builds the single
 * NativeMethods object. Initialize stores a caller-supplied control object and hands it to native
 * setup. Most other public methods forward their arguments, plus that stored object, to a matching
 * native method and return its boolean unchanged. The stored object is state shared by all of
 * those calls, so Initialize must run first or they pass null. Reads return their data by filling
 * caller-supplied arrays. The static block loads the library when the class is first initialized,
 * and two enums map named constants to int codes.
 */
package com.rensabex;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NativeMethods {
    /**
     * Set only by Initialize and null until then. It is passed as the first argument to every
     * native call except Native_UnInitialize and the four camera/preview calls, which take no
     * arguments.
     */
    private Object mCtrlTransferClass;
    /**
     * Created on the first getInstance call, not when the class loads. Every later call returns
     * this same object.
     */
    private static NativeMethods instance=null;
    /**
     * Static and shared by all callers. It serialises only the creation step inside getInstance,
     * not the native calls.
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * 唯一获取单例接口
     * @return
     */
    public static NativeMethods getInstance(){
        // The unlocked check lets calls after the first creation skip the lock entirely.
        if(instance==null){
            mLock.lock();
            // Two threads can both pass the outer check while instance is still null. The one that
            // takes the lock second sees the object built by the first and does not build another.
            if(instance==null)
            {
                instance = new NativeMethods();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     *  初始化so动态库对象
     * @param obj   SonixCameraAPI调用对象
     * @return
     */
    public boolean Initialize(Object obj){
        // The object is stored before the native call, so it is kept even when Native_Initialize
        // returns false. Calling Initialize again replaces it for every later forwarding call.
        mCtrlTransferClass=obj;
        return Native_Initialize(obj);
    }

    /**
     * 释放so动态库
     * @return
     */
    public boolean UnInitialize(){
        // The stored control object is not cleared here. Methods called after UnInitialize still
        // pass the old object to native code.
        return Native_UnInitialize();
    }

    /**
     *  重启Sonix摄像头
     * @return
     */
    public boolean RestartDevice(){
        return Native_RestartDevice(mCtrlTransferClass);
    }

    /**
     *  获取SONIX芯片寄存器对应的值
     * @param mAddr     芯片寄存器地址
     * @param mData     芯片寄存器值
     * @param mLen      芯片寄存器地址的长度
     * @return
     */
    public boolean AsicRegisterRead(int mAddr,byte[] mData, int mLen){
        // The return value reports only success. The register contents come back by being written
        // into mData, so the caller allocates it and reads it after a true result.
        return Native_AsicRegisterRead(mCtrlTransferClass,mAddr,mData,mLen);
    }


    /**
     *  设置SONIX芯片寄存器的值
     * @param mAddr     芯片寄存器地址
     * @param mData     芯片寄存器值
     * @param mLen      芯片寄存器地址的长度
     * @return
     */
    public boolean AsicRegisterWrite(int mAddr,byte[] mData, int mLen){
        // Nothing here checks mLen against mData.length. Both values go to native code exactly as
        // given.
        return Native_AsicRegisterWrite(mCtrlTransferClass,mAddr,mData,mLen);
    }

    /**
     * 从寄存器读数据
     * @param mDeviceID         寄存器索引
     * @param mAddr             需要读取的地址
     * @param mAddrLen          地址长度
     * @param mData             读取到的值
     * @param mDataLen          读取值的长度
     * @param mEndianness       字符端序类型
     * @return
     */
    public boolean SensorRegisterCustomRead(byte mDeviceID,int mAddr,byte mAddrLen,byte[] mData,byte mDataLen,boolean mEndianness){
        // mAddrLen and mDataLen are signed Java bytes, limited to -128..127. For example, a length
        // of 200 must be cast and arrives as -56. The read bytes are returned through mData.
        return Native_SensorRegisterCustomRead(mCtrlTransferClass,mDeviceID,mAddr,mAddrLen,mData,mDataLen,mEndianness);
    }

    /**
     * 写寄存器默认方法
     * @param mDeviceID         寄存器索引
     * @param mAddr             需要写入的地址
     * @param mAddrLen          地址长度
     * @param mData             需要写入值
     * @param mDataLen          需要写入值的长度
     * @param mEndianness       字符端序类型
     * @return
     */
    public boolean SensorRegisterCustomWrite(byte mDeviceID,int mAddr,byte mAddrLen,byte[] mData,byte mDataLen,boolean mEndianness){
        // Takes the same parameter set as the read variant, but the bytes in mData are inputs
        // here.
        return Native_SensorRegisterCustomWrite(mCtrlTransferClass,mDeviceID,mAddr,mAddrLen,mData,mDataLen,mEndianness);
    }

    /**
     * 从寄存器读数据
     * @param mDeviceID         寄存器索引
     * @param mAddr             需要读取的地址
     * @param mAddrLen          地址长度
     * @param mData             读取到的值
     * @param mDataLen          读取值的长度
     * @param mEndianness       字符端序类型
     * @return
     */
    public boolean SensorTwoRegisterCustomRead(byte mDeviceID,int mAddr,byte mAddrLen,byte[] mData,byte mDataLen,boolean mEndianness){
        // Same signature as SensorRegisterCustomRead, but it is bound to a separate native entry
        // point.
        return Native_SensorTwoRegisterCustomRead(mCtrlTransferClass,mDeviceID,mAddr,mAddrLen,mData,mDataLen,mEndianness);
    }

    /**
     * 写寄存器默认方法
     * @param mDeviceID         寄存器索引
     * @param mAddr             需要写入的地址
     * @param mAddrLen          地址长度
     * @param mData             需要写入值
     * @param mDataLen          需要写入值的长度
     * @param mEndianness       字符端序类型
     * @return
     */
    public boolean SensorTwoRegisterCustomWrite(byte mDeviceID,int mAddr,byte mAddrLen,byte[] mData,byte mDataLen,boolean mEndianness){
        // Mirrors SensorTwoRegisterCustomRead for writes. The same signed-byte limits apply to
        // mAddrLen and mDataLen.
        return Native_SensorTwoRegisterCustomWrite(mCtrlTransferClass,mDeviceID,mAddr,mAddrLen,mData,mDataLen,mEndianness);
    }

    /**
     * Sonix_ctrl_xu_read方法
     * @param data      读取字节
     * @param bLen      长度
     * @param unit      单元
     * @param selector  索引
     * @return
     */
    public boolean XuRead(byte[] data, int bLen, byte unit, byte selector){
        // bLen is passed as given and is not checked against data.length. unit and selector are
        // signed bytes, so codes above 127 must be cast.
        return Native_XuRead(mCtrlTransferClass,data,bLen,unit,selector);
    }

    /**
     * Sonix_ctrl_xu_write方法
     * @param data      写入字节（该参数表示固件bin文件的字节）
     * @param bLen      长度
     * @param unit      单元
     * @param selector  索引
     * @return
     */
    public boolean XuWrite(byte[] data, int bLen, byte unit, byte selector){
        // Same parameter shape as XuRead. Here data carries the outgoing bytes.
        return Native_XuWrite(mCtrlTransferClass,data,bLen,unit,selector);
    }

    /**
     * 获取摄像头设备名称
     * @param buff          返回设备名称
     * @param mOutMaxLen    buff的字节长度
     * @return
     */
    public boolean GetProduct(byte[] buff,int mOutMaxLen){
        // The name is written into buff, and mOutMaxLen tells native code how much room it has.
        // How the text is terminated or padded is decided natively.
        return Native_GetProduct(mCtrlTransferClass,buff,mOutMaxLen);
    }

    /**
     * 获取摄像头固件版本名称
     * @param buff          返回固件名称
     * @param mOutMaxLen    buff的字节长度
     * @param isFull        是否获取全部版本名称(为false表示获取主固件名称)
     * @return
     */
    public boolean GetFwVersion(byte[] buff,int mOutMaxLen,boolean isFull){
        // isFull is forwarded as-is to select between the two version forms described above.
        return Native_GetFwVersion(mCtrlTransferClass,buff,mOutMaxLen,isFull);
    }

    /**
     *  获取固件文件名称
     * @param mFileName 固件文件地址
     * @param buff      返回固件名称
     * @param len       buff的字节长度
     * @param isFull    是否全部长度
     * @return
     */
    public boolean GetFwVersionFromFile(String mFileName, byte[] buff, int len,boolean isFull){
        // The file path is passed as a Java String. The result text is returned through buff, like
        // GetFwVersion.
        return Native_GetFwVersionFromFile(mCtrlTransferClass,mFileName,buff,len,isFull);
    }

    /**
     * 读Flash
     * @param mAddr             flash地址
     * @param mData             读取flash的值
     * @param mDataLen          读取flash的值的长度
     * @return
     */
    public boolean SerialFlashRead(int mAddr, byte[] mData, int mDataLen){
        // The flash contents are returned in mData. mDataLen is not checked against the array
        // length here.
        return Native_SerialFlashRead(mCtrlTransferClass,mAddr,mData,mDataLen);
    }

    /**
     * 写Flash
     * @param mWriter               flash操作对象
     * @param mAddr                 flash地址
     * @param mData                 写入flash的值
     * @param mDataLen              写入flash的值的长度
     * @return
     */
    public boolean SerialFlashSectorWrite(Object mWriter, int mAddr, byte[] mData,int mDataLen){
        // mWriter is forwarded as a plain Object with no type check, so a wrong object is only
        // caught, if at all, on the native side.
        return Native_SerialFlashSectorWrite(mCtrlTransferClass,mWriter,mAddr,mData,mDataLen);
    }

    /***
     * 获取Flash类型
     * @param mWriter               flash操作对象
     * @param isDetected            是否检查
     * @return
     */
    public boolean GetSerialFlashType(Object mWriter, boolean isDetected){
        // Only a boolean comes back. Any detected type must reach the caller through mWriter or
        // through native-side state.
        return Native_GetSerialFlashType(mCtrlTransferClass,mWriter,isDetected);
    }

    /**
     * 写Flash
     * @param mAddr                 flash地址
     * @param mData                 写入flash的值
     * @param mDataLen              写入flash的值的长度
     * @return
     */
    public boolean SerialFlashWrite(int mAddr, byte[] mData,int mDataLen){
        // Unlike SerialFlashSectorWrite, this takes no mWriter, so only the stored control object
        // and the data reach native code.
        return Native_SerialFlashWrite(mCtrlTransferClass,mAddr,mData,mDataLen);
    }

    /**
     * 从固件中获取Vid，Pid标识
     * @param buff  需要传的byte[8]长度，获取到的Vid，Pid值，Vid 前四位，Pid后四位
     * @return
     */
    public boolean GetVidPid(byte[] buff,int mOutMaxLen){
        // Same output-buffer convention as the other string getters.
        return Native_GetVidPid(mCtrlTransferClass,buff,mOutMaxLen);
    }

    /**
     * 获取厂商标识
     * @param buff      返回厂商标识
     * @param mOutMaxLen 长度
     * @return
     */
    public boolean GetManufacturer(byte[] buff,int mOutMaxLen){
        return Native_GetManufacturer(mCtrlTransferClass,buff,mOutMaxLen);
    }

    /**
     * 获取固件所用详细标示
     * @param buff      byte数组
     * @param mOutMaxLen 长度
     * @return
     */
    public boolean GetString3(byte[] buff,int mOutMaxLen){
        return Native_GetString3(mCtrlTransferClass,buff,mOutMaxLen);
    }

    /**
     * 获取接口
     * @param buff byte数组
     * @param mOutMaxLen 长度
     * @return
     */
    public boolean GetInterface(byte[] buff,int mOutMaxLen){
        return Native_GetInterface(mCtrlTransferClass,buff,mOutMaxLen);
    }

    /**
     *  获取序列号
     * @param buff byte数组
     * @param mOutMaxLen 长度
     * @return
     */
    public boolean GetSerialNumber(byte[] buff,int mOutMaxLen){
        return Native_GetSerialNumber(mCtrlTransferClass,buff,mOutMaxLen);
    }

    /**
     *  获取摄像头可存储固件大小类型
     * @param mWriter   flash操作对象
     * @param mRomType  存储返回大小类型
     * @return
     */
    public boolean GetAsicRomType(Object mWriter,int[] mRomType){
        // The result is a boolean, so the ROM type code can only come back through mRomType. The
        // caller must supply an array for native code to write into.
        return Native_GetAsicRomType(mCtrlTransferClass,mWriter,mRomType);
    }

    /**
     * 写文件到flash中
     * @param mWriter           flash操作对象
     * @param binFilePath       固件地址路径
     * @param isCheck           是否校验
     * @return
     */
    public boolean WriteFwToFlash(Object mWriter,String binFilePath,boolean isCheck){
        // Takes a path and an isCheck flag instead of a byte array, so the file is read on the
        // native side.
        return Native_WriteFwToFlash(mCtrlTransferClass,mWriter,binFilePath,isCheck);
    }

    /**
     * Forwards the stored control object and mWriter only.
     */
    public boolean DisableSerialFlashWriteProtect(Object mWriter){
        return Native_DisableSerialFlashWriteProtect(mCtrlTransferClass,mWriter);
    }

    /**
     * Takes no address, unlike the sector and block erase methods below.
     */
    public boolean EraseSerialFlash(Object mWriter){
        return Native_EraseSerialFlash(mCtrlTransferClass,mWriter);
    }

    /**
     * mAddr is passed through unchanged; any alignment to a sector is left to native code.
     */
    public boolean EraseSectorFlash(Object mWriter, int mAddr){
        return Native_EraseSectorFlash(mCtrlTransferClass,mWriter,mAddr);
    }

    /**
     * Same shape as EraseSectorFlash, but it is bound to a separate native entry point.
     */
    public boolean EraseBlockFlash(Object mWriter, int mAddr){
        return Native_EraseBlockFlash(mCtrlTransferClass,mWriter,mAddr);
    }

    /**
     * 设置摄像头进入烧写模式
     * @param mWriter           flash操作类
     * @param FileName          bin
     * @param mBurner
     * @param isSFWriteProtect
     * @return
     */
    public boolean BurnerFW(Object mWriter,String FileName, Object mBurner, boolean isSFWriteProtect){
        // mWriter and mBurner are forwarded as untyped Objects alongside the file name.
        return Native_BurnerFW(mCtrlTransferClass,mWriter,FileName,mBurner,isSFWriteProtect);
    }

    /**
     * 打开相机
     * @return
     */
    public boolean OpenCamera(){
        // Unlike the register and flash wrappers, this and the other camera/preview methods pass
        // no control object at all.
        return Native_OpenCamera();
    }

    /**
     * 关闭相机
     * @return
     */
    public boolean CloseCamera(){
        return Native_CloseCamera();
    }

    /**
     * 打开预览
     * @return
     */
    public boolean StartPreview(){
        return Native_StartPreview();
    }

    /**
     * 关闭预览
     * @return
     */
    public boolean StopPreview(){
        return Native_StopPreview();
    }

    /***********************
     * so动态API库
     * @param mCallObj      CtrlTransfer 操作类
     * @return
     ***********************/
    public native boolean Native_Initialize(Object mCallObj);                                      // 1. 初始化so动态库
    /**
     * These declarations are public, so callers can invoke them directly, bypassing the wrappers
     * and passing any object in place of the stored one.
     */
    public native boolean Native_UnInitialize();                                                   // 2. 释放so动态库
    public native boolean Native_RestartDevice(Object mCallObj);                                   // 3. 重启设备
    /**
     * Every native method returns only a boolean. Data flows back through the array arguments.
     */
    public native boolean Native_AsicRegisterRead(             // 4. 读取寄存器的值
                                                       Object mCallObj,
                                                       int mAddr,
                                                       byte[] mData,
                                                       int mLen
    );
    public native boolean Native_AsicRegisterWrite(            // 5. 写入寄存器的值
                                                       Object mCallObj,
                                                       int mAddr,
                                                       byte[] mData,
                                                       int mLen
    );
    public native boolean Native_SensorRegisterCustomRead(
        Object obj,
        byte mDeviceID,
        int mAddr,
        byte mAddrLen,
        byte[] mData,
        byte mDataLen,
        boolean mEndianness
        );                                                                                  // 6.
    public native boolean Native_SensorRegisterCustomWrite(
         Object obj,
         byte mDeviceID,
         int mAddr,
         byte mAddrLen,
         byte[] mData,
         byte mDataLen,
         boolean mEndianness
    );                                                                                  // 7.
    public native boolean Native_SensorTwoRegisterCustomRead(
        Object obj, byte mDeviceID, int mAddr, byte mAddrLen, byte[] mData, byte mDataLen, boolean mEndianness
    );                                                                                  // 8.
    public native boolean Native_SensorTwoRegisterCustomWrite(
        Object obj, byte mDeviceID, int mAddr, byte mAddrLen, byte[] mData, byte mDataLen, boolean mEndianness
    );                                                                                  // 9.
    public native boolean Native_XuRead(
        Object mCallObj,
        byte[] data,
        int bLen,
        byte unit,
        byte selector)
    ;                                                                                   // 10
    public native boolean Native_XuWrite(
        Object mCallObj,
        byte[] data,
        int bLen,
        byte unit,
        byte selector)
    ;                                                                                   // 11
    public native boolean Native_GetProduct(Object obj,byte[] buff,int mOutMaxLen);    // 12
    public native boolean Native_GetFwVersion(Object obj,byte[] buff,int mOutMaxLen,boolean isFull);                                 // 13
    public native boolean Native_GetFwVersionFromFile(Object obj,String mFileName, byte[] buff, int len, boolean isFull);             // 14
    public native boolean Native_SerialFlashRead(Object mCallObj,int mAddr, byte[] mData, int mDataLen);                                 // 15
    public native boolean Native_SerialFlashSectorWrite(Object mCallObj,Object mWriter, int mAddr, byte[] mData,int mDataLen);          // 16
    public native boolean Native_GetSerialFlashType(Object mCallObj,Object mWriter, boolean isDetected);                                    // 17
    public native boolean Native_SerialFlashWrite(Object mCallObj,int mAddr, byte[] mData,int mDataLen);                                   // 18
    public native boolean Native_GetVidPid(Object mCallObj,byte[] buff,int mOutMaxLen);                                                    // 19
    public native boolean Native_GetManufacturer(Object mCallObj,byte[] buff,int mOutMaxLen);                                              // 20
    public native boolean Native_GetString3(Object mCallObj,byte[] buff,int mOutMaxLen);                                                   // 21
    public native boolean Native_GetInterface(Object mCallObj,byte[] buff,int mOutMaxLen);                                                 // 22
    public native boolean Native_GetSerialNumber(Object mCallObj,byte[] buff,int mOutMaxLen);                                              // 23
    public native boolean Native_GetAsicRomType(Object mCallObj,Object mWriter,int[] mRomType);                                            // 24
    public native boolean Native_WriteFwToFlash(Object mCallObj,Object mWriter,String binFilePath,boolean isCheck);                        // 25
    public native boolean Native_DisableSerialFlashWriteProtect(Object mCallObj,Object mWriter);                                           // 26
    public native boolean Native_EraseSerialFlash(Object mCallObj,Object mWriter);                                                         // 27
    public native boolean Native_EraseSectorFlash(Object mCallObj,Object mWriter, int mAddr);                                              // 28
    public native boolean Native_EraseBlockFlash(Object mCallObj,Object mWriter, int mAddr);                                               // 29
    public native boolean Native_BurnerFW(Object mCallObj,Object mWriter,String FileName, Object mBurner, boolean isSFWriteProtect);             // 30
    public native boolean Native_OpenCamera();                                                                                             // 31
    public native boolean Native_CloseCamera();                                                                                            // 32
    public native boolean Native_StartPreview();                                                                                           // 33
    public native boolean Native_StopPreview();                                                                                            // 34

    /**
     * sonix flash 类型
     */
    public enum SERIAL_FLASH_TYPE {
        /**
         * Each constant carries an int code, SFT_UNKNOW is 0, and codes rise by one in declaration
         * order up to 14.
         */
        SFT_UNKNOW(0),
        SFT_MXIC(1),
        SFT_ST(2),
        SFT_SST(3),
        SFT_ATMEL_AT25F(4),
        SFT_ATMEL_AT25FS(5),
        SFT_ATMEL_AT45DB(6),
        SFT_WINBOND(7),
        SFT_PMC(8),
        SFT_MXIC_LIKE(9),
        SFT_AMIC(10),
        SFT_EON(11),
        SF_ESMT(12),
        SFT_GIGA(13),
        SFT_FENTECH(14);

        /**
         * Not final: an enum constant is a single shared object, so changing this value is seen by
         * every user of that constant.
         */
        private int value;
        /**
         * Holds the same text that name() returns.
         */
        private String name;

        private SERIAL_FLASH_TYPE(int value) {
            this.value = value;
            // name() already works here because the Enum superclass constructor sets the constant
            // name before this body runs.
            this.name = name();
        }

        public int getValue() {
            return value;
        }

        /**
         * Public and unguarded: calling it changes the code of that constant for all code in the
         * process.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }
    }

    /***
     * sonix 固件大小类型
     */
    public enum ASIC_ROM_TYPE {
        /**
         * -1 marks the unknown type, and the known sizes use codes 0 to 3. No lookup from int to
         * constant is defined, so callers have to loop over values() and compare getValue().
         */
        ART_Unknow(-1),
        ART_32K(0),
        ART_64K(1),
        ART_128K(2),
        ART_256K(3);

        private int value;

        private ASIC_ROM_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Private, so only code inside this enum could change a code.
         */
        private void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 加载SonixCamera.so库
     */
    static {
    	// Runs once, when the class is first initialized, so the library is loaded before any
    	// native method can be reached. If loading fails, the UnsatisfiedLinkError propagates from
    	// that first use.
    	System.loadLibrary("SonixCamera");
    }
}
