/*
 * Lists the event kinds passed to dispatchEvent. ReadDataThread, for example, sends
 * SostaDistributoreRilevata with a Bundle that holds the station key and, when known, the fuel
 * level before refuelling.
 */
package it.elredex.smartcontrol.data;

public enum EventType {
	SpengiLed, ConnessioneOBDIIAvviataMotoreSpento, AspettoAvvioMotore,
	ConnessioneOBDIIAvviata, ProblemaDiConnessioneRilevato,
	VivavoceBleutoothRilevato, IFOBDTentivoConnessione, IFOBDNonAttiva,
	IFOBDAttiva, IFOBDIdle, NuovaAutoCollegata, ProfiloAutoCollegato,
	NuovoParametroDisponibile, NuovaPosizioneDisponibile,
	AggiornamentoMisurazionePrestazioni, NuovoViaggio, FineViaggio,
	NuovoEventoApplicativo, RifornimentoRilevato, SostaDistributoreRilevata,
	PosizioniFittizieNonAttive, RiduciApplicazioneAdIcona, ProssimaPagina,
	PrecedentePagina, SbloccaSchermo, BloccaSchermo, AggiornaPulsanti,
	ScorriInBasso, ScorriInAlto, HeadUpAttiva, HeadUpDisattiva
}
