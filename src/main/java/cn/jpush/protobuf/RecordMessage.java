/*
 * Holds up to 26 optional nested messages, each with its own presence bit in id. Bits 0x1 through
 * 0x8000 map to field numbers 1 to 16; the bits from 0x10000 up map to fields 18, 19, 20, 23 and
 * then 31 to 36. writeTo and getSerializedSize walk the same bits in the same ascending order, and
 * the size is computed once and then cached. The shared default instance has id 0, and the static
 * block sets each of its fields to that type's default instance.
 */
package cn.jpush.protobuf;

import com.google.protobuf.jpush.CodedOutputStream;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class RecordMessage extends h {

    private static final RecordMessage sDefaultInstance = new RecordMessage();

    public static RecordMessage getDefaultInstance() {
        return sDefaultInstance;
    }

    public static RecordBuilder newBuilder(RecordMessage value) {
        return RecordBuilder.create().mergeFrom(value);
    }

    public static RecordBuilder newBuilder() {
        return RecordBuilder.create();
    }

    /**
     * Private and used only for the default instance, whose fields the static block fills.
     */
    private RecordMessage() {}

    /**
     * No field is read from the builder here; id starts at 0 and the message fields at null.
     */
    private RecordMessage(RecordBuilder builder) {
        super((byte) 0);
    }

    RecordMessage(RecordBuilder builder, byte unused) {
        this(builder);
    }

    /**
     * -1 means not yet checked; isInitialized stores 1 on its first call.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; getSerializedSize stores the total here and never resets it, so
     * id and the fields must not change once it has been called.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Calls getSerializedSize first so the sizes of this message and, through computeMessageSize,
     * of each nested message are cached before writing. It then writes each present field as a
     * length-delimited message in ascending field order: id 0x5 writes nameInfo as field 1 and
     * deviceInfo as field 3, and nothing else.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.id & 0x1) == 0x1) {
            output.writeMessage(1, this.nameInfo);
        }
        if ((this.id & 0x2) == 0x2) {
            output.writeMessage(2, this.timeInfo);
        }
        if ((this.id & 0x4) == 0x4) {
            output.writeMessage(3, this.deviceInfo);
        }
        if ((this.id & 0x8) == 0x8) {
            output.writeMessage(4, this.appInfo);
        }
        if ((this.id & 0x10) == 0x10) {
            output.writeMessage(5, this.userInfo);
        }
        if ((this.id & 0x20) == 0x20) {
            output.writeMessage(6, this.sdkInfo);
        }
        if ((this.id & 0x40) == 0x40) {
            output.writeMessage(7, this.locationInfo);
        }
        if ((this.id & 0x80) == 0x80) {
            output.writeMessage(8, this.networkInfo);
        }
        if ((this.id & 0x100) == 0x100) {
            output.writeMessage(9, this.sessionInfo);
        }
        if ((this.id & 0x200) == 0x200) {
            output.writeMessage(10, this.eventInfo);
        }
        if ((this.id & 0x400) == 0x400) {
            output.writeMessage(11, this.pushInfo);
        }
        if ((this.id & 0x800) == 0x800) {
            output.writeMessage(12, this.alarmInfo);
        }
        if ((this.id & 0x1000) == 0x1000) {
            output.writeMessage(13, this.extraData);
        }
        if ((this.id & 0x2000) == 0x2000) {
            output.writeMessage(14, this.countInfo);
        }
        if ((this.id & 0x4000) == 0x4000) {
            output.writeMessage(15, this.statusInfo);
        }
        if ((this.id & 0x8000) == 0x8000) {
            output.writeMessage(16, this.configInfo);
        }
        // From here the field numbers skip: bit 0x10000 is written as field 18, not 17.
        if ((this.id & 0x10000) == 0x10000) {
            output.writeMessage(18, this.logInfo);
        }
        if ((this.id & 0x20000) == 0x20000) {
            output.writeMessage(19, this.fileInfo);
        }
        if ((this.id & 0x40000) == 0x40000) {
            output.writeMessage(20, this.taskInfo);
        }
        if ((this.id & 0x80000) == 0x80000) {
            output.writeMessage(23, this.tagInfo);
        }
        // Bit 0x100000 jumps to field 31.
        if ((this.id & 0x100000) == 0x100000) {
            output.writeMessage(31, this.mapInfo);
        }
        if ((this.id & 0x200000) == 0x200000) {
            output.writeMessage(32, this.radioInfo);
        }
        if ((this.id & 0x400000) == 0x400000) {
            output.writeMessage(33, this.sceneInfo);
        }
        if ((this.id & 0x800000) == 0x800000) {
            output.writeMessage(34, this.wifiInfo);
        }
        if ((this.id & 0x1000000) == 0x1000000) {
            output.writeMessage(35, this.batteryInfo);
        }
        if ((this.id & 0x2000000) == 0x2000000) {
            output.writeMessage(36, this.simInfo);
        }
    }

    // one bit per present field
    int id;

    /**
     * Sums computeMessageSize for each present field, which is the tag bytes plus the length
     * prefix plus the nested size. Tags for fields 1 to 15 take one byte and those from 16 up take
     * two, so an empty nested message costs 2 bytes as field 1 and 3 bytes as field 16.
     */
    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // -1 marks an empty cache; any computed size is stored, including 0 when id is 0.
        if (size == -1) {
            size = 0;
            if ((this.id & 0x1) == 0x1) {
                size += CodedOutputStream.computeMessageSize(1, this.nameInfo);
            }
            if ((this.id & 0x2) == 0x2) {
                size += CodedOutputStream.computeMessageSize(2, this.timeInfo);
            }
            if ((this.id & 0x4) == 0x4) {
                size += CodedOutputStream.computeMessageSize(3, this.deviceInfo);
            }
            if ((this.id & 0x8) == 0x8) {
                size += CodedOutputStream.computeMessageSize(4, this.appInfo);
            }
            if ((this.id & 0x10) == 0x10) {
                size += CodedOutputStream.computeMessageSize(5, this.userInfo);
            }
            if ((this.id & 0x20) == 0x20) {
                size += CodedOutputStream.computeMessageSize(6, this.sdkInfo);
            }
            if ((this.id & 0x40) == 0x40) {
                size += CodedOutputStream.computeMessageSize(7, this.locationInfo);
            }
            if ((this.id & 0x80) == 0x80) {
                size += CodedOutputStream.computeMessageSize(8, this.networkInfo);
            }
            if ((this.id & 0x100) == 0x100) {
                size += CodedOutputStream.computeMessageSize(9, this.sessionInfo);
            }
            if ((this.id & 0x200) == 0x200) {
                size += CodedOutputStream.computeMessageSize(10, this.eventInfo);
            }
            if ((this.id & 0x400) == 0x400) {
                size += CodedOutputStream.computeMessageSize(11, this.pushInfo);
            }
            if ((this.id & 0x800) == 0x800) {
                size += CodedOutputStream.computeMessageSize(12, this.alarmInfo);
            }
            if ((this.id & 0x1000) == 0x1000) {
                size += CodedOutputStream.computeMessageSize(13, this.extraData);
            }
            if ((this.id & 0x2000) == 0x2000) {
                size += CodedOutputStream.computeMessageSize(14, this.countInfo);
            }
            if ((this.id & 0x4000) == 0x4000) {
                size += CodedOutputStream.computeMessageSize(15, this.statusInfo);
            }
            if ((this.id & 0x8000) == 0x8000) {
                size += CodedOutputStream.computeMessageSize(16, this.configInfo);
            }
            if ((this.id & 0x10000) == 0x10000) {
                size += CodedOutputStream.computeMessageSize(18, this.logInfo);
            }
            if ((this.id & 0x20000) == 0x20000) {
                size += CodedOutputStream.computeMessageSize(19, this.fileInfo);
            }
            if ((this.id & 0x40000) == 0x40000) {
                size += CodedOutputStream.computeMessageSize(20, this.taskInfo);
            }
            if ((this.id & 0x80000) == 0x80000) {
                size += CodedOutputStream.computeMessageSize(23, this.tagInfo);
            }
            if ((this.id & 0x100000) == 0x100000) {
                size += CodedOutputStream.computeMessageSize(31, this.mapInfo);
            }
            if ((this.id & 0x200000) == 0x200000) {
                size += CodedOutputStream.computeMessageSize(32, this.radioInfo);
            }
            if ((this.id & 0x400000) == 0x400000) {
                size += CodedOutputStream.computeMessageSize(33, this.sceneInfo);
            }
            if ((this.id & 0x800000) == 0x800000) {
                size += CodedOutputStream.computeMessageSize(34, this.wifiInfo);
            }
            if ((this.id & 0x1000000) == 0x1000000) {
                size += CodedOutputStream.computeMessageSize(35, this.batteryInfo);
            }
            if ((this.id & 0x2000000) == 0x2000000) {
                size += CodedOutputStream.computeMessageSize(36, this.simInfo);
            }
            this.memoizedSerializedSize = size;
        }
        return size;
    }

    /**
     * There are no required fields to check: the first call caches 1, later calls read the cache,
     * and nothing in this class sets another value, so the result is true.
     */
    public final boolean isInitialized() {
        boolean initialized = true;
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            if (isInitialized != 1) {
                initialized = false;
            }
        } else {
            this.memoizedIsInitialized = 1;
        }
        return initialized;
    }

    /**
     * Field 1, tag 10, bit 0x1. Like every getter here, getNameInfo returns the stored reference
     * without checking the bit, and that reference stays null in a message from the builder
     * constructor unless assigned.
     */
    NameInfo nameInfo;

    public final boolean hasNameInfo() {
        return (this.id & 0x1) == 0x1;
    }

    public final NameInfo getNameInfo() {
        return this.nameInfo;
    }

    /**
     * Field 2, tag 18, presence bit 0x2.
     */
    TimeInfo timeInfo;

    public final boolean hasTimeInfo() {
        return (this.id & 0x2) == 0x2;
    }

    public final TimeInfo getTimeInfo() {
        return this.timeInfo;
    }

    /**
     * Field 3, tag 26, presence bit 0x4.
     */
    DeviceInfo deviceInfo;

    public final boolean hasDeviceInfo() {
        return (this.id & 0x4) == 0x4;
    }

    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * Field 4, tag 34, presence bit 0x8.
     */
    AppInfo appInfo;

    public final boolean hasAppInfo() {
        return (this.id & 0x8) == 0x8;
    }

    public final AppInfo getAppInfo() {
        return this.appInfo;
    }

    /**
     * Field 5, tag 42, presence bit 0x10.
     */
    UserInfo2 userInfo;

    public final boolean hasUserInfo() {
        return (this.id & 0x10) == 0x10;
    }

    public final UserInfo2 getUserInfo() {
        return this.userInfo;
    }

    /**
     * Field 6, tag 50, presence bit 0x20.
     */
    SdkInfo sdkInfo;

    public final boolean hasSdkInfo() {
        return (this.id & 0x20) == 0x20;
    }

    public final SdkInfo getSdkInfo() {
        return this.sdkInfo;
    }

    /**
     * Field 7, tag 58, presence bit 0x40.
     */
    LocationInfo locationInfo;

    public final boolean hasLocationInfo() {
        return (this.id & 0x40) == 0x40;
    }

    public final LocationInfo getLocationInfo() {
        return this.locationInfo;
    }

    /**
     * Field 8, tag 66, presence bit 0x80.
     */
    NetworkInfo2 networkInfo;

    public final boolean hasNetworkInfo() {
        return (this.id & 0x80) == 0x80;
    }

    public final NetworkInfo2 getNetworkInfo() {
        return this.networkInfo;
    }

    /**
     * Field 9, tag 74, presence bit 0x100.
     */
    SessionInfo sessionInfo;

    public final boolean hasSessionInfo() {
        return (this.id & 0x100) == 0x100;
    }

    public final SessionInfo getSessionInfo() {
        return this.sessionInfo;
    }

    /**
     * Field 10, tag 82, presence bit 0x200.
     */
    EventInfo eventInfo;

    public final boolean hasEventInfo() {
        return (this.id & 0x200) == 0x200;
    }

    public final EventInfo getEventInfo() {
        return this.eventInfo;
    }

    /**
     * Field 11, tag 90, presence bit 0x400.
     */
    PushInfo pushInfo;

    public final boolean hasPushInfo() {
        return (this.id & 0x400) == 0x400;
    }

    public final PushInfo getPushInfo() {
        return this.pushInfo;
    }

    /**
     * Field 12, tag 98, presence bit 0x800.
     */
    AlarmInfo alarmInfo;

    public final boolean hasAlarmInfo() {
        return (this.id & 0x800) == 0x800;
    }

    public final AlarmInfo getAlarmInfo() {
        return this.alarmInfo;
    }

    /**
     * Field 13, tag 106, presence bit 0x1000.
     */
    ExtraData extraData;

    public final boolean hasExtraData() {
        return (this.id & 0x1000) == 0x1000;
    }

    public final ExtraData getExtraData() {
        return this.extraData;
    }

    /**
     * Field 14, tag 114, presence bit 0x2000.
     */
    CountInfo countInfo;

    public final boolean hasCountInfo() {
        return (this.id & 0x2000) == 0x2000;
    }

    public final CountInfo getCountInfo() {
        return this.countInfo;
    }

    /**
     * Field 15, tag 122, bit 0x4000: the last field whose tag fits in one byte.
     */
    StatusInfo statusInfo;

    public final boolean hasStatusInfo() {
        return (this.id & 0x4000) == 0x4000;
    }

    public final StatusInfo getStatusInfo() {
        return this.statusInfo;
    }

    /**
     * Field 16, bit 0x8000: the first field whose tag, 130, needs two bytes.
     */
    ConfigInfo configInfo;

    public final boolean hasConfigInfo() {
        return (this.id & 0x8000) == 0x8000;
    }

    public final ConfigInfo getConfigInfo() {
        return this.configInfo;
    }

    /**
     * Bit 0x10000 maps to field 18, tag 146; no field 17 is read or written here.
     */
    LogInfo logInfo;

    public final boolean hasLogInfo() {
        return (this.id & 0x10000) == 0x10000;
    }

    public final LogInfo getLogInfo() {
        return this.logInfo;
    }

    /**
     * Field 19, tag 154, presence bit 0x20000.
     */
    FileInfo fileInfo;

    public final boolean hasFileInfo() {
        return (this.id & 0x20000) == 0x20000;
    }

    public final FileInfo getFileInfo() {
        return this.fileInfo;
    }

    /**
     * Field 20, tag 162, presence bit 0x40000.
     */
    TaskInfo taskInfo;

    public final boolean hasTaskInfo() {
        return (this.id & 0x40000) == 0x40000;
    }

    public final TaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    /**
     * Bit 0x80000 maps to field 23, tag 186, so fields 21 and 22 are not used.
     */
    TagInfo tagInfo;

    public final boolean hasTagInfo() {
        return (this.id & 0x80000) == 0x80000;
    }

    public final TagInfo getTagInfo() {
        return this.tagInfo;
    }

    /**
     * Bit 0x100000 maps to field 31, tag 250, after a gap from 24 to 30.
     */
    MapInfo mapInfo;

    public final boolean hasMapInfo() {
        return (this.id & 0x100000) == 0x100000;
    }

    public final MapInfo getMapInfo() {
        return this.mapInfo;
    }

    /**
     * Field 32, tag 258, presence bit 0x200000.
     */
    RadioInfo radioInfo;

    public final boolean hasRadioInfo() {
        return (this.id & 0x200000) == 0x200000;
    }

    public final RadioInfo getRadioInfo() {
        return this.radioInfo;
    }

    /**
     * Field 33, tag 266, presence bit 0x400000.
     */
    SceneInfo sceneInfo;

    public final boolean hasSceneInfo() {
        return (this.id & 0x400000) == 0x400000;
    }

    public final SceneInfo getSceneInfo() {
        return this.sceneInfo;
    }

    /**
     * Field 34, tag 274, presence bit 0x800000.
     */
    WifiInfo wifiInfo;

    public final boolean hasWifiInfo() {
        return (this.id & 0x800000) == 0x800000;
    }

    public final WifiInfo getWifiInfo() {
        return this.wifiInfo;
    }

    /**
     * Field 35, tag 282, presence bit 0x1000000.
     */
    BatteryInfo batteryInfo;

    public final boolean hasBatteryInfo() {
        return (this.id & 0x1000000) == 0x1000000;
    }

    public final BatteryInfo getBatteryInfo() {
        return this.batteryInfo;
    }

    /**
     * Bit 0x2000000, field 36, tag 290, is the highest; id uses 26 bits in all.
     */
    SimInfo simInfo;

    public final boolean hasSimInfo() {
        return (this.id & 0x2000000) == 0x2000000;
    }

    public final SimInfo getSimInfo() {
        return this.simInfo;
    }

    static {
        // Filling every field of the default instance keeps its getters from returning null; its
        // id stays 0, so every has method returns false and it serializes to 0 bytes.
        sDefaultInstance.nameInfo = NameInfo.getDefaultInstance();
        sDefaultInstance.timeInfo = TimeInfo.getDefaultInstance();
        sDefaultInstance.deviceInfo = DeviceInfo.getDefaultInstance();
        sDefaultInstance.appInfo = AppInfo.getDefaultInstance();
        sDefaultInstance.userInfo = UserInfo2.getDefaultInstance();
        sDefaultInstance.sdkInfo = SdkInfo.getDefaultInstance();
        sDefaultInstance.locationInfo = LocationInfo.getDefaultInstance();
        sDefaultInstance.networkInfo = NetworkInfo2.getDefaultInstance();
        sDefaultInstance.sessionInfo = SessionInfo.getDefaultInstance();
        sDefaultInstance.eventInfo = EventInfo.getDefaultInstance();
        sDefaultInstance.pushInfo = PushInfo.getDefaultInstance();
        sDefaultInstance.alarmInfo = AlarmInfo.getDefaultInstance();
        sDefaultInstance.extraData = ExtraData.getDefaultInstance();
        sDefaultInstance.countInfo = CountInfo.getDefaultInstance();
        sDefaultInstance.statusInfo = StatusInfo.getDefaultInstance();
        sDefaultInstance.configInfo = ConfigInfo.getDefaultInstance();
        sDefaultInstance.logInfo = LogInfo.getDefaultInstance();
        sDefaultInstance.fileInfo = FileInfo.getDefaultInstance();
        sDefaultInstance.taskInfo = TaskInfo.getDefaultInstance();
        sDefaultInstance.tagInfo = TagInfo.getDefaultInstance();
        sDefaultInstance.mapInfo = MapInfo.getDefaultInstance();
        sDefaultInstance.radioInfo = RadioInfo.getDefaultInstance();
        sDefaultInstance.sceneInfo = SceneInfo.getDefaultInstance();
        sDefaultInstance.wifiInfo = WifiInfo.getDefaultInstance();
        sDefaultInstance.batteryInfo = BatteryInfo.getDefaultInstance();
        sDefaultInstance.simInfo = SimInfo.getDefaultInstance();
    }
}
