package com.norbera.common.Data;

/**
 * A member of the event, as the user profile finds it.
 */
public class UserData extends SpeakerData {
}
