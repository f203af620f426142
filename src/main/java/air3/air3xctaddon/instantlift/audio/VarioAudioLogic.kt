package air3.air3xctaddon.instantlift.audio

class VarioAudioLogic {

    enum class SequenceType { NONE, LIFT, VARIO, WEAKLIFT }

}
