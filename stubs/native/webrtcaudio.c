/*
 * Stands in for the audio library that RemoteClientJNI's static block loads second
 * (libwebrtcaudio.so). The app calls none of its functions; the engine stand-in (engine.c) does
 * the audio work. This empty library only lets that load succeed.
 */
