/*
 * Declares what an OBD data source offers callers: writing commands and reading replies, holding a
 * ProtocolState, reporting which PIDs are supported, and exposing sensor values, trouble codes,
 * freeze frame and vehicle details. No behaviour lives here; implementations decide how each call
 * is served.
 */
package it.elredex.obd;

import it.elredex.elm327.ProtocolState;
import it.elredex.exception.ChainedException;
import it.elredex.model.Measurement;

import java.util.List;
import java.util.Map;

public interface ObdDataSource {

	/**
	 * A Formula is passed in so the caller chooses how the raw inputs become the returned double.
	 */
	public double computeResult(final String mode, final String pid, final Formula formula, final String sensorUM);

	public Measurement getFormula(final int mode);

	public Measurement getCurrentParameter(final Integer idType) throws ChainedException;

	public String getDescription();

	public void setState(final ProtocolState state);

	public void writeCommand(final String command) throws ChainedException;

	/**
	 * The boxed Boolean return type lets an implementation return null as well as true or false.
	 */
	public Boolean getPidSupport(final int pid);

	public List getSupportedPids();

	public boolean isInterfaceAvailable(final Integer protocol);

	public String read() throws ChainedException;

	public boolean initCommand(final Integer protocol);

	public void disconnect();

	public Measurement getParameterViaCan(final Integer pid) throws ChainedException;

	public Map getSensorValues();

	public boolean isPidEnabled(final Integer pid);

	public Integer getErrorCount();

	public String getVersion();

	public Boolean isConnected();

	public Map getDtcMap();

	public Map getFreezeFrame();

	public String getVin();

	public ProtocolState getState();

	public String getProtocolName();

	public String getEngineStatus();

    public String getCalibrationId();

    public String getTroubleCodes();

    String getAdapterName();

    public String getBatteryVoltage();

    public String getFuelType();

    public Map getLiveData();

    /**
     * These three reads, like writeCommand, read and getCurrentParameter, declare
     * ChainedException, so callers must handle that failure.
     */
    public List readDtcs() throws ChainedException;
    public List readPendingDtcs() throws ChainedException;
    public List readPermanentDtcs() throws ChainedException;

    public boolean isMilOn() throws ChainedException;

    public Integer getProtocol();

    public Boolean isMultiEcu();

    public String getDeviceName();

    public void loadSupportedPids() throws ChainedException;

}
