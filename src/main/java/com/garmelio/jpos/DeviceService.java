package com.garmelio.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * This abtract clase is the parent class of all device servicec object.
 * This class implements JavaPOS methods common to all services.
 * Clause values are set to their default values defined by JavaPOS.
 *
 *
 */
public abstract class DeviceService implements BaseService,
    JposServiceInstance {

  /**
   * the CapCompareFirmwareVersion clause.
   *
   * @see CapCompareFirmwareVersion
   */
  protected boolean capCompareFirmwareVersion = false;
  public boolean getCapCompareFirmwareVersion() throws JposException {
    return this.capCompareFirmwareVersion;
  }
  /**
   * the CapStatisticsReporting clause.
   *
   * @see CapStatisticsReporting
   */
  protected boolean capStatisticsReporting = false;
  public boolean getCapStatisticsReporting() throws JposException {
    return capStatisticsReporting;
  }
  /**
   * the CapUpdateFirmware clause.
   *
   * @see CapUpdateFirmware
   */
  protected boolean capUpdateFirmware = false;
  public boolean getCapUpdateFirmware() throws JposException {
    return capUpdateFirmware;
  }
  /**
   * the CapUpdateStatistics clause.
   *
   * @see CapUpdateStatistics
   */
  protected boolean capUpdateStatistics = false;
  public boolean getCapUpdateStatistics() throws JposException {
    return capUpdateStatistics;
  }
  /**
   * the CapPowerReporting clause.
   *
   * @see PowerReporting
   */
  protected int capPowerReporting = JposConst.JPOS_PR_NONE;
  public int getCapPowerReporting() throws JposException {
    return capPowerReporting;
  }
  /**
   * the CheckHealthText clause.
   *
   * @see CheckHealthText
   */
  protected String checkHealthText = "";
  public String getCheckHealthText() throws JposException {
    return checkHealthText;
  }
  /**
   * the Claimed clause.
   *
   * @see Claimed
   */
  protected boolean claimed = false;
  public boolean getClaimed() throws JposException {
    return claimed;
  }
  /**
   * the DeviceEnable clause.
   *
   * @see DeviceEnable
   */
  protected boolean deviceEnabled = false;
  public boolean getDeviceEnabled() throws JposException {
    // Reading or writing the enable flag requires a claim. This keeps the rule that deviceEnabled
    // is true only while claimed is true.
    if (claimed == false) {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
    }
    return deviceEnabled;
  }
  public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
    if (claimed == false) {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
    }
    this.deviceEnabled = deviceEnabled;
  }
  /**
   * the DeviceServiceDescription clause.
   *
   * @see DeviceServiceDescription
   */
  protected String deviceServiceDescription = "";
  public String getDeviceServiceDescription() throws JposException {
    return deviceServiceDescription;
  }
  /**
   * the DeviceServiceVersion clause.
   *
   * @see DeviceServiceVersion
   */
  protected int deviceServiceVersion = 1007000;
  public int getDeviceServiceVersion() throws JposException {
    return deviceServiceVersion;
  }
  /**
   * the FreezeEvents clause.
   *
   * @see FreezeEvents
   */
  protected boolean freezeEvents = false;
  public boolean getFreezeEvents() throws JposException {
    return freezeEvents;
  }
  public void setFreezeEvents(boolean freezeEvents) throws JposException {
    this.freezeEvents = freezeEvents;
  }
  /**
   * the PhysicalDeviceDescription clause.
   *
   * @see PhysicalDeviceDescription
   */
  protected String physicalDeviceDescription = "";
  public String getPhysicalDeviceDescription() throws JposException {
    return physicalDeviceDescription;
  }
  /**
   * the PhysicalDeviceName clause.
   *
   * @see PhysicalDeviceName
   */
  protected String physicalDeviceName = "";
  public String getPhysicalDeviceName() throws JposException {
    return physicalDeviceName;
  }
  /**
   * the PowerNotify clause.
   *
   * @see PowerNotify
   */
  protected int powerNotify = JposConst.JPOS_PN_DISABLED;
  public int getPowerNotify() throws JposException {
    return powerNotify;
  }
  public void setPowerNotify(int powerNotify) throws JposException {
  }
  /**
   * the PowerState clause.
   *
   * @see PowerState
   */
  protected int powerState = JposConst.JPOS_PS_UNKNOWN;
  public int getPowerState() throws JposException {
    return powerState;
  }
  /**
   * the State clause.
   *
   * @see State
   */
  protected int state = JposConst.JPOS_S_CLOSED;
  public int getState() throws JposException {
    return state;
  }
  /**
   * The Claim method requests exclusive access to the device.
   * Devices can be claimed for exclusive use by one application.
   *
   * @param timeout Milliseconds to wait before throwing an exception if device
   * cannot be claimed. A value of 0 means the method should return
   * immediately. A value of -1 means the method should never time-out.
   * @throws JposException
   * @see JposException
   */
  public void claim(int timeout) throws JposException {
    // Only the flag is set here. A repeated claim leaves it true, and the timeout does not affect
    // the result.
    claimed = true;
  }
  /**
   * The Close method closs the device.
   *
   * @throws JposException
   * @see JposException
   */
  public void close() throws JposException
  {
    // These are the same values the field initializers give, except that the state returns to
    // closed. The description and name strings stay empty until the next open fills them.
    checkHealthText = "";
    this.claimed = false;
    this.deviceEnabled = false;
    this.deviceServiceDescription = "";
    this.deviceServiceVersion = 1007000;
    this.freezeEvents = false;
    this.physicalDeviceDescription = "";
    this.physicalDeviceName = "";
    this.state = JposConst.JPOS_S_CLOSED;
    eventCallbacks = null;
  }



  /**
   * The CheckHealth method tests the device and reports on its health.
   * <P>
   * Child classes may redefine the body.
   *
   * @param level Type of test to be performed.
   * @throws JposException
   * @see JposException
   */
  public void checkHealth(int level) throws JposException {

    // The claim is checked before the enable flag, so an unclaimed device reports E_NOTCLAIMED and
    // not E_DISABLED.
    if (claimed == false) {
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
    }

    if (deviceEnabled == false){
      throw new JposException(JposConst.JPOS_E_DISABLED, "The device is not enabled.");
    }

    // The texts are fixed strings, and no device is contacted. An unknown level throws before any
    // text is written, so the previous checkHealthText is kept.
    switch (level) {
      case JposConst.JPOS_CH_INTERNAL:
        checkHealthText = "Internal HCheck: Successful";
        break;
      case JposConst.JPOS_CH_EXTERNAL:
        checkHealthText = "External HCheck: Not Responding";
        break;
      case JposConst.JPOS_CH_INTERACTIVE:
        checkHealthText = "Interactive HCheck: Complete";
        break;
      default:
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
            "The device doesn't support this.");
    }
  }
  /**
   * The DirectIO method is a general purpose method that allows a control
   * to provide access to additional properties, methods, and events that are
   * not available through the service object. This implementation does
   * nothing.
   * <P>
   * Any and all argumments are implemented by child classes that override
   * this method.
   *
   * @param command Command to control the operation.
   * @param data Additional information used in the operation.
   * @param object Additional information used in the operation.
   * @throws JposException
   * @see JposException
   */
  public void directIO(int command, int[] data, Object object) throws JposException {}
  /**
   * Opens a service instance.
   *
   * @param logicalName The logical device name.
   * @param cb The event callbacks.
   * @throws JposException
   * @see JposException
   */
  public void open(String logicalName, EventCallbacks cb) throws JposException {

    // Only a closed instance can be opened, so a second open without a close fails with E_ILLEGAL.
    // Because close sets the state back to JPOS_S_CLOSED, the same instance can be opened again
    // after a close.
    if (getState() != JposConst.JPOS_S_CLOSED) {
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "The UnifiedPOS Control is already open.");
    }
    else {
      // The callbacks are stored as given; a null cb is not rejected here.
      eventCallbacks = cb;
    	checkHealthText = "";
    	this.claimed = false;
    	this.deviceEnabled = false;
    	this.deviceServiceDescription = "JavaPOS LineDisplayService version 1.7";
    	// The version number packs major*1000000 + minor*1000 + build, so 1007000 reads as 1.7.0.
    	// This matches the "version 1.7" description.
    	this.deviceServiceVersion = 1007000;
    	this.freezeEvents = false;
    	this.physicalDeviceDescription = "A Logic Controls' LineDisplay Service";
    	this.physicalDeviceName = "com.garmelio.jpos.LCLineDisplay";
    	// The state is set to idle last, after every other field has been reset, so an opened
    	// instance never keeps a claim, an enable flag or frozen events from an earlier session.
    	this.state = JposConst.JPOS_S_IDLE;
    }
  }
  /**
   * The releases a calimed device.
   *
   * @throws JposException
   * @see JposException
   */
  public void release() throws JposException {

  // Releasing without a claim is an error rather than a no-op.
  if (this.claimed == false) {
    throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
  }

  this.claimed = false;
  // The enable flag is cleared together with the claim, so it can never stay true once the device
  // is no longer claimed.
  this.deviceEnabled = false;
  }
  /**
   * Compare the version of firmare installed in the device with the version
   * of firmware provided in the supplied fireware image file.
   * Not supported by this service.
   *
   * @param firmwareFileName The Firmware binary image filename.
   * @param result result of the firmware version comparison.
   * @throws JposException
   * @see JposException
   */
  public void compareFirmwareVersion(String firmwareFileName, int[] result)
    throws JposException {

      // This fails with E_ILLEGAL whatever the open or claim state, which matches
      // CapCompareFirmwareVersion being false.
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }
  /**
   * Update an installed fireware in device from the binary image file
   * specified as the first argument.
   * Not supported by this service.
   *
   * @param firmwareFileName The Firmware binary image filename.
   * @throws JposException
   * @see JposException
   */
  public void updateFirmware(String firmwareFileName)
    throws JposException {

      // This matches CapUpdateFirmware being false; no file is read.
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }
  /** This method is used to reset telemetry data to an initial value without
   * affecting data that are used by logical devices. The string argument is
   * used to determine the specific data within the base unified state to be
   * affected.
   * Not supported by this service.
   *
   * @param statisticsBuffer Data specifying statistics to be reset.
   * @throws JposException
   * @see JposException
   */
  public void resetStatistics(String statisticsBuffer)
    throws JposException {

      // The statistics methods all throw, which matches CapStatisticsReporting and
      // CapUpdateStatistics being false.
      throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }
  /**
   * This method is used to retrieve the specific device telemetry data (as a
   * vendor specific string) within a base unified state.
   * Not supported by this service.
   *
   * @param statisticsBuffer Data provided by reading statistics.
   * @throws JposException
   * @see JposException
   */
  public void retrieveStatistics(String[] statisticsBuffer)
    throws JposException {

      throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }
  /**
   * This method updates a specific vendor-specific set of device telemetry data
   * within a base unified state.
   * Not supported by this service.
   *
   * @param statisticsBuffer Data specifying what statistic values to be updated.
   * @throws JposException
   * @see JposException
   */
  public void updateStatistics(String statisticsBuffer)
    throws JposException {

      throw new JposException(JposConst.JPOS_E_ILLEGAL, "Don't support this function!");
  }

  /**
   * This method is used to signal a Control that it is about to be destroyed.
   * This implementation does nothing.
   *
   * @throws JposException
   * @see JposException
   */
  public void deleteInstance() throws JposException {}

  /**
   * JavaPOS's event callbacks object.
   */
  protected EventCallbacks eventCallbacks = null;

  /**
   * JavaPOS's jposServiceEntry associated with this logical devcie.
   */
  protected JposEntry jposEntry = null;

  /**
   * Sets the JposEntry for the Service Instance.
   *
   * @param entry Device Service malinfest configuration.
   */
  void setJposEntry(JposEntry entry)
  {
    // This is package-private, so only classes in this package can attach the configuration entry.
    // The entry is stored as given and may be null.
    jposEntry = entry;
  }

  /**
   * Gets the JposEntry for the Service Instance.
   *
   * @return The JposEntry of this service instance.
   */
  JposEntry getJposEntry()
  {
    return this.jposEntry;
  }
}
